/*
 * Lists a family's questionnaires from the server in a RecyclerView and opens one when tapped.
 * onCreateView reads the arguments, sets up the list and loads it; each later onResume reloads.
 * With a visitor id, the request carries it, tapping an unread item records a read, and a reply
 * whose is_survey_read is 1 sends a broadcast. Replies whose state is not 1 leave the current list
 * as it is.
 */
package cn.telmelin.health.fragment.MyHealthDataFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.SurveyFragmentAdapter;
import cn.telmelin.health.model.SurveyFragmentModel;
import cn.telmelin.health.model.SurveyModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.SurveyActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：问卷
 */

public class SurveyFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initView finds the RecyclerView through it.
     */
    private View view;

    private SurveyFragmentAdapter adapter;
    private RecyclerView mRecycleView;

    private SurveyModel model;
    private List<SurveyFragmentModel> surveyModel;

    private int family_id;
    private String user_id;
    private String user_name;
    private String visitor_user_id; //访客id

    /**
     * onResume skips its reload while this is 0, because onCreateView has already loaded.
     */
    private int first = 0;//用来判断是否是第一次显示


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_survey, container, false);
        initView();
        // Runs after initView, since the body uses family_id and visitor_user_id from the
        // arguments.
        listQuestionNaireSurvey();
        return view;
    }

    private void initView() {
        // The arguments bundle is required; a missing family_id key reads as 0.
        Bundle bundle = getArguments();
        user_id = bundle.getString("user_id");
        user_name = bundle.getString("user_name");
        family_id = bundle.getInt("family_id");
        visitor_user_id = bundle.getString("visitor_user_id");

        System.out.println(user_id+"-------"+user_name+"-------"+family_id);

        // An absent or empty user id falls back to the signed-in user; the id decides only whether
        // rows are marked as own.
        if (user_id==null||user_id.equals("")){
            user_id = MyAPPlication.user_id;
        }

        mRecycleView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SurveyFragmentAdapter();
        mRecycleView.setAdapter(adapter);
        onItemClick();
    }

    private void listQuestionNaireSurvey() {
        String data;
        // Only null counts as no visitor here. The body is {"family_id":3} without a visitor, or
        // gets a quoted visitor_user_id as a second key.
        if (visitor_user_id == null){
            data = "{\"family_id\":"+family_id+"}";
        }else {
            data = "{\"family_id\":"+family_id+","+
            "\"visitor_user_id\":"+"\""+visitor_user_id+"\""+"}";
        }

        // The JSON goes in a "data" query string parameter of a multipart POST to
        // listQuestionNaireSurvey.
        RequestParams params = new RequestParams(NetworkUtils.listQuestionNaireSurvey);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params+"--------params");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");

                    System.out.println(state+"----------state");
                    // Only state 1 updates the list; any other state leaves the shown rows
                    // unchanged.
                    if (state ==1) {
                        Gson gson = new Gson();
                        model = gson.fromJson(result, SurveyModel.class);
                        surveyModel = model.getData();

                        if (visitor_user_id!=null){
                            System.out.println(model.getIs_survey_read()+"----sssszzzz");
                            // In visitor mode the broadcast is sent only when is_survey_read is 1,
                            // and it carries no value.
                            if (model.getIs_survey_read()==1){
                                SendBrord();
                            }
                        }

                        // When the family list belongs to the signed-in user, every item is
                        // flagged as their own before display.
                        if (MyAPPlication.user_id.equals(user_id)){
                            for (int i=0;i<surveyModel.size();i++){
                                surveyModel.get(i).setMyself(true);
                            }
                        }

                        adapter.setNewData(surveyModel);
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage()+"----survey");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage()+"----survey---onerror");
                // The toast appears only when no network is available; other errors are only
                // logged.
                if (!Utility.isNetworkAvailable(getActivity())){
                    ToastUtils.showToastLong(getActivity(),"当前网络不可用，请检查是否有网络");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 点击查看问卷状态
     * @param desc_user_id
     * @param questionnaire_survey_id
     */
    private void saveSurveyReadRecord(String desc_user_id, int questionnaire_survey_id) {
        // The first argument is sent under the key visitor_user_id, e.g.
        // {"visitor_user_id":"v1","questionnaire_survey_id":4}; the outcome is only logged and the
        // local is_read is not changed.
        String data = "{\"visitor_user_id\":"+"\""+desc_user_id+"\""+","+
                "\"questionnaire_survey_id\":"+questionnaire_survey_id+"}";

        RequestParams params = new RequestParams(NetworkUtils.saveSurveyReadRecord);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params+"--------params");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state ==1){
                        System.out.println("修改状态成功---survey");
                    }else {
                        System.out.println("修改状态失败---survey");
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage()+"----survry  e----");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage()+"----survry  onrror----");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Broadcasts the CannelSurveyDot action through the application context, without extras.
     */
    private void SendBrord() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Constant.CannelSurveyDot);
        MyAPPlication.getContext().sendBroadcast(intent);
        System.out.println("发送广播成功----survey");

    }


    private void onItemClick() {
        // A tap on any row opens that questionnaire.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SurveyFragmentModel model = (SurveyFragmentModel) adapter.getItem(position);
                // A read is recorded only in visitor mode and for an item whose is_read is -1; the
                // request is not awaited before the screen opens.
                if (visitor_user_id!=null){
                    if (model.getIs_read()==-1){
                        saveSurveyReadRecord(visitor_user_id,model.getQuestionnaire_survey_id());
                    }
                }
                Intent intent = new Intent(getActivity(), SurveyActivity.class);
                // SurveyActivity receives the questionnaire id under the key "quesid".
                intent.putExtra("quesid",model.getQuestionnaire_survey_id());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onResume() {
        // Later resumes, e.g. on returning from SurveyActivity, reload the whole list.
        if (first!=0){
            listQuestionNaireSurvey();
        }
        first = 1;
        super.onResume();
    }
}
