/*
 * Shows one user's daily entries for a single day, loaded from the server into a RecyclerView.
 * onCreateView builds the date picker, reads the arguments and loads today's entries. Each pick in
 * the picker reloads the list for the picked day. Each later onResume reloads the picked day, or
 * today if none was picked. NowTime holds the day being shown and LoadedTime the day last loaded,
 * so a reply without data clears the list only when the day has changed. With a visitor id,
 * opening an unread entry records a read and loads broadcast the read flag; deleting works only on
 * the signed-in user's own list.
 */
package cn.telmelin.health.fragment.MyHealthDataFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.DialyFragmentAdapter;
import cn.telmelin.health.model.DialyFragmentModel;
import cn.telmelin.health.model.DialyModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.DailyDetailsActivity;
import cn.telmelin.health.ui.MainPageDialog;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：日常
 */

public class DialyFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView and the picker look up their child views
     * through it, so it must be set first.
     */
    private View view;

    private DialyFragmentAdapter adapter;
    private RecyclerView mRecycleView;

    private TextView tv_value;

    /**
     * Day currently selected, as text from DateUtils; today after initView, then the picked day
     * after each pick.
     */
    private String NowTime = null;
    /**
     * Day of the last completed load. It starts empty so the first reply always counts as a new
     * day: with NowTime at today, "" differs, so a reply without data still clears the list.
     */
    private String LoadedTime = "";

    private TimePickerView pvTime;
    /**
     * Stays null until the user picks a day; onResume then falls back to today.
     */
    private String chossTime = null;

    private int family_id;
    private String user_id;
    private String user_name;
    /**
     * Null or empty when absent; chadailyDetail treats empty like null, while the click, reply and
     * broadcast checks test only for null.
     */
    private String visitor_user_id; //访客id

    /**
     * Last parsed success reply; its data list is kept in dailyModel and handed to the adapter.
     */
    DialyModel model;
    List<DialyFragmentModel> dailyModel;

    /**
     * onResume skips its reload while this is 0, because onCreateView has just loaded the list.
     */
    private int first = 0;//用来判断是否是第一次显示

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dialy, container, false);
        initCustomTimePicker();
        initView();
        // Must run after initView, since the request body uses user_id, family_id and
        // visitor_user_id taken from the arguments.
        chadailyDetail(DateUtils.getDaysfen());
        return view;
    }

    private void initView() {
        tv_value = (TextView) view.findViewById(R.id.tv_value);
        tv_value.setText(DateUtils.getDaysfen());
        NowTime = DateUtils.getDaysfen();

        // The arguments bundle is required here; a missing family_id key reads as 0 through
        // getInt.
        Bundle bundle = getArguments();
        user_id = bundle.getString("user_id");
        user_name = bundle.getString("user_name");
        family_id = bundle.getInt("family_id");
        visitor_user_id = bundle.getString("visitor_user_id");

        // An absent or empty user id falls back to the signed-in user, which also makes the delete
        // check and the own-item marking apply.
        if (user_id==null||user_id.equals("")){
            user_id = MyAPPlication.user_id;
        }


        System.out.println(user_id+"-------"+user_name+"-------"+family_id);

        mRecycleView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DialyFragmentAdapter();
        mRecycleView.setAdapter(adapter);
        onclick();
        OnClickItem();
    }



    /**
     * Row child clicks: the view with id left opens the entry's details and the delete view asks
     * for confirmation before deleting.
     */
    private void OnClickItem() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final DialyFragmentModel model = (DialyFragmentModel) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.left:
                        // A read is recorded only in visitor mode and only for an entry whose
                        // is_read is -1; the request is not awaited, so the details open at once
                        // either way.
                        if (visitor_user_id != null){
                            if (model.getIs_read()==-1){
                                saveDailyReadRecord(model.getDaily_id());
                            }
                        }
                        Intent intent = new Intent(getActivity(), DailyDetailsActivity.class);
                        intent.putExtra("dailyid",model.getDaily_id());
                        intent.putExtra("user_id",user_id);
                        startActivity(intent);
                        break;
                    case R.id.delete:
                        // Deletion is offered only when the list belongs to the signed-in user;
                        // for anyone else the tap does nothing.
                        if (user_id.equals(MyAPPlication.user_id)){
                            final MainPageDialog maindia=new MainPageDialog(getActivity(), "确定要删除此日常？","确定");
                            maindia.show();
                            maindia.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The row position captured when the dialog opened is the one
                                    // removed after the server confirms.
                                    deleteDaily(model.getDaily_id(),position);
                                    maindia.dismiss();
                                }
                            });
                            maindia.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    maindia.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    private void onclick(){
        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date picker, passing the tapped label as its view argument.
                pvTime.show(v);
            }
        });
    }

    private void initCustomTimePicker() {
        // Picker for year, month and day only; its custom layout supplies the finish and cancel
        // controls.
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                System.out.println(DateUtils.getTime(date)+"-------gggdata");
                // The picked day becomes chossTime, NowTime and the label text, and then that
                // day's list is loaded.
                chossTime = DateUtils.getTime(date);
                NowTime = DateUtils.getTime(date);
                tv_value.setText(DateUtils.getTime(date));
                chossTime = DateUtils.getTime(date);
                chadailyDetail(DateUtils.getTime(date));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheels' current date to onTimeSelect
                                // before the dialog closes; cancel only closes it.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }


    /**
     * Builds the request body by string concatenation, with user_id and the date quoted and
     * family_id as a number, e.g. {"user_id":"u1","family_id":3,"daily_create_time":"D"}.
     */
    private void chadailyDetail(String daily_create_time) {
        String data;

        // The visitor id is added as a fourth key only when it is neither null nor empty.
        if (visitor_user_id == null || visitor_user_id.equals("")){
            data = "{\"user_id\":"+"\""+user_id+"\""+","+"\"family_id\":"+family_id+","+
                    "\"daily_create_time\":"+"\""+ daily_create_time+"\""+"}";
        }else {
            data = "{\"user_id\":" + "\"" + user_id + "\"" + "," + "\"family_id\":" + family_id + "," +
                    "\"daily_create_time\":" + "\"" + daily_create_time + "\"" + "," +
                    "\"visitor_user_id\":" + "\"" + visitor_user_id + "\"" + "}";
        }

        // The JSON goes in a "data" query string parameter of a multipart POST to the listDaily
        // address.
        RequestParams params = new RequestParams(NetworkUtils.listDaily);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println("---eeee----------********"+data);
        System.out.println(params+"getData-------params");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // state 1 means entries were returned; any other value is handled as no data.
                    // A reply without "state" throws JSONException and is only logged.
                    int state = jsonObject.getInt("state");
                    System.out.println(state+"------dailysatte");

                    if (state ==1){
                        Gson gson = new Gson();
                        model= gson.fromJson(result, DialyModel.class);
                        // In visitor mode the server's is_daily_read value is broadcast on every
                        // successful load.
                        if(visitor_user_id != null){
                            System.out.println("---------else-if- 1111---"+model.getIs_daily_read());

                            SendBrord(model.getIs_daily_read());
                        }
                        System.out.println(model.getData().size());
                        dailyModel = model.getData();
                        // When the list is the signed-in user's, every entry is flagged as their
                        // own before display.
                        if (MyAPPlication.user_id.equals(user_id)){
                            for (int i=0;i<dailyModel.size();i++){
                                dailyModel.get(i).setMyself(true);
                            }
                        }
                        adapter.setNewData(dailyModel);

                        // Marks the shown day as loaded so a later reply without data for the same
                        // day keeps the list.
                        LoadedTime = NowTime;
                    }else {
                        // The list is cleared only when the day differs from the last one loaded.
                        // Example: the first load has LoadedTime "" against today, so it clears
                        // and, for a visitor, broadcasts 0. A reload of the same day on resume
                        // keeps the current list.
                        if (!LoadedTime.equals(NowTime)){
                            dailyModel = new ArrayList<DialyFragmentModel>();
                            adapter.setNewData(dailyModel);
                            if (visitor_user_id!=null){
                                SendBrord(0);
                            }
                        }
                        LoadedTime = NowTime;

                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the list and LoadedTime stay
                    // as they were.
                    System.out.println(e.getMessage()+"------sssszzzz");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage()+"---dailyFragment-----onerror");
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
     * 日常查看状态
     * @param daily_id
     */

    private void saveDailyReadRecord(int daily_id) {
        // Sends the visitor id and entry id to saveDailyReadRecord; the outcome is only logged and
        // the entry's local is_read is not changed here.
        String data = "{\"visitor_user_id\":"+"\""+visitor_user_id+"\""+","+
                "\"daily_id\":"+daily_id+"}";

        RequestParams params = new RequestParams(NetworkUtils.saveDailyReadRecord);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println("---eeee----------********"+data);
        System.out.println(params+"getData-------params");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state ==1){
                        System.out.println("修改日常查看状态成功");
                    }else {
                        System.out.println("修改日常查看状态失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onResume() {
        // Only resumes after the first one reload, e.g. on returning from the details screen,
        // using the picked day when there is one.
        if (first!=0){
            if (chossTime==null){
                chadailyDetail(DateUtils.getDaysfen());
            }else {
                chadailyDetail(chossTime);
            }

        }
        // Set after the check so that the first onResume, which follows onCreateView's own load,
        // does not reload.
        first = 1;
        super.onResume();
    }

    private void deleteDaily(int daily_id,int position) {
        // Body carries the list's user id and the entry id, e.g. {"user_id":"u1","daily_id":7}.
        String data = "{\"user_id\":"+"\""+user_id+"\""+","+
                "\"daily_id\":"+daily_id+"}";

        RequestParams params = new RequestParams(NetworkUtils.deleteDaily);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params+"--------params");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state ==1){
                        // The row is removed from the adapter's data first, then the removal is
                        // announced and the following rows are rebound. Example: with 5 rows and
                        // position 1 removed, getItemCount is 4, so rows 1 to 3 are rebound.
                        adapter.getData().remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position,adapter.getItemCount()-position);
                        // Shown only when the server reports state 1; the other branch covers
                        // every other state.
                        ToastUtils.showToastLong(getActivity(),"删除病例成功");
                    }else {
                        ToastUtils.showToastLong(getActivity(),"删除病例失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Broadcasts the read flag through the application context under the CannelDailyDot action.
     */
    private void SendBrord(int is_daily_read) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag travels as a string extra, e.g. 0 becomes "0".
        intent.putExtra("is_daily_read",""+is_daily_read);
        intent.setAction(Constant.CannelDailyDot);
        MyAPPlication.getContext().sendBroadcast(intent);
        System.out.println("发送广播成功----daily");
    }
}
