/*
 * Shows the signed-in user's professional points total and a paged, pull-to-refresh list of point
 * details, requested with integral type 2. onCreateView wires the views, adapter and listeners in
 * initView before sending the page-0 request. getIntegral posts the user id, type and page, then
 * updates the total text and either replaces or appends the list. The page field is shared by
 * onRefresh, which resets it, and onLoadMoreRequested, which advances it.
 */
package cn.telmelin.health.fragment.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.IntegralUserAdapter;
import cn.telmelin.health.model.IntegraUserModel;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 专业
 */
public class ProfessionalFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
{


    private View view;
    private SwipeRefreshLayout refresh;
    private RecyclerView mRecycleView;
    /**
     * The full last successful reply, overwritten on each success.
     */
    IntegraUserModel userModel;
    private IntegralUserAdapter adapter;
    private TextView totalscore;
    /**
     * Detail rows from the latest reply only. Rows from earlier pages are held by the adapter.
     */
    private List<IntegraUserModel.IntegralDetail> datail;

    /**
     * Page sent with the next refresh or load-more request. Failures do not step it back.
     */
    private int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_professiona, container, false);
        initView();
        // Runs after initView, so totalscore, refresh and adapter already exist when the callback
        // uses them.
        getIntegral(MyAPPlication.user_id, 2, 0);
        return view;
    }

    private void initView()
    {

        totalscore = (TextView) view.findViewById(R.id.totalscore);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);

        // One adapter serves the whole view. Refresh replaces its contents, and load-more adds to
        // them.
        adapter = new IntegralUserAdapter();
        mRecycleView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, mRecycleView);


    }

    private void getIntegral(String user_id, int integral_type, final int page_index)
    {

        // For example, user "u1", type 2 and page 0 give
        // {"user_id":"u1","integral_type":2,"page_index":0}. Only the data parameter is attached
        // to the request.
        String data = "{\"user_id\":\"" + user_id + "\",\"integral_type\":" + integral_type + ",\"page_index\":" + page_index + "}";
        RequestParams params = new RequestParams(NetworkUtils.getIntegral);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "-------" + params);
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "--------pro");
                    if (state == 1)
                    {
                        // The entire response body is parsed into IntegraUserModel, supplying both
                        // the score info and the detail rows.
                        userModel = new Gson().fromJson(result, IntegraUserModel.class);
                        // Shows the professional total rather than the ordinary one, wrapped in
                        // coloured font tags that Html.fromHtml renders.
                        String coman = "<font>您当前的积分为</font><font color='#33b59c'>" + userModel.getScoreInfor().getProfessional_integral() + "<font/><font>分<font/>";
                        totalscore.setText(Html.fromHtml(coman));
                        System.out.println(userModel.getScoreInfor().getProfessional_integral() + "----pro--总分数");
                        datail = userModel.getIntegralDetail();
                        System.out.println(userModel);
                        // Page 0 calls setNewData, so a pull-to-refresh drops every page that had
                        // been appended.
                        if (page_index == 0)
                        {
                            adapter.setNewData(datail);
                            refresh.setRefreshing(false);

                        } else
                        {//加载更多
                            // A later page with no rows ends load-more. Otherwise its rows are
                            // appended and the footer may request another page.
                            if (datail.size() > 0)
                            {
                                adapter.addData(datail);
                                adapter.loadMoreComplete();
                                refresh.setRefreshing(false);
                            } else
                            {
                                refresh.setRefreshing(false);
                                adapter.loadMoreEnd();
                            }

                        }


                    } else if (state == 0)
                    {
                        System.out.println(state + "------else--pro");
                        refresh.setRefreshing(false);
                        adapter.loadMoreEnd();


                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

                // The toast is shown only when the device reports no network. The spinner is
                // stopped in every case.
                if (!Utility.isNetworkAvailable(getActivity()))
                {
                    ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
                }
                refresh.setRefreshing(false);

                System.out.println(ex.getMessage() + "+---gggg------useractivity");
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
            }

            @Override
            public void onFinished()
            {
            }
        });


    }

    @Override
    public void onRefresh()
    {
        page = 0;
        getIntegral(MyAPPlication.user_id, 2, page);
    }

    @Override
    public void onLoadMoreRequested()
    {
        // Incremented before the request, so the page sent is the next one after those already
        // shown.
        page++;
        getIntegral(MyAPPlication.user_id, 2, page);
    }

}
