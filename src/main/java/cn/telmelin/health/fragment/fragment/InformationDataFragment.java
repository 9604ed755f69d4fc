/*
 * Shows one channel's information items as a paged list with pull-to-refresh and load-more, and
 * opens a details screen when an item is tapped. The channel id travels from newInstance through
 * the fragment arguments into channel_id, and onCreateView asks for the first page. getData posts
 * the request. On success, page 0 rebuilds the adapter through recy, and later pages append to the
 * adapter that recy created. The pageindex field is shared between onRefresh, which resets it,
 * onLoadMoreRequested, which advances it, and onError, which steps it back. getMultipleItemData
 * filters every page before it is shown.
 */
package cn.telmelin.health.fragment.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.InformationAdapter;
import cn.telmelin.health.model.InformationModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.FragmentBase;
import cn.telmelin.health.ui.InformationDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description：数据
 */
public class InformationDataFragment extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
{


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView myRecyclerView;
    /**
     * Holds the most recently parsed page and is replaced on every response, so it never
     * accumulates earlier pages.
     */
    List<InformationModel> hotItems;
    private View view;
    /**
     * Created only inside recy, so it exists only after the first page-0 response has been
     * handled. Later-page handling relies on it.
     */
    private InformationAdapter adapter;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int channel_id;

    /**
     * Factory that stores the channel id under "channel_id" so onCreate can read it back,
     * including when the system recreates the fragment.
     */
    public static InformationDataFragment newInstance(int channel_id)
    {
        InformationDataFragment fragment = new InformationDataFragment();
        Bundle args = new Bundle();
        args.putInt("channel_id",channel_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            channel_id = getArguments().getInt("channel_id");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.information_hot, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        myRecyclerView = (RecyclerView) view.findViewById(R.id.hot_recycle);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        myRecyclerView.addItemDecoration(new RecyclerDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // The first load uses the current value of pageindex, which is 0 on a new instance.
        // Because it is a page-0 request, its response goes through recy and creates the adapter.
        getData(pageindex);

        return view;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Page counter shared by refresh, load-more and the error path. Page 0 means the list is
     * rebuilt, and any higher page is appended.
     */
    int pageindex = 0;

    /**
     * Builds a JSON data string by concatenation. For example, channel 3, page 1 and no user gives
     * {"channel_id":3,"page_index":1}, and a known user adds "user_id" as a quoted string.
     */
    private void getData(final int page)
    {

        String page_index = String.valueOf(page);
        String channel_ids = channel_id + "";
        String data = "";
        // user_id is added only when MyAPPlication.user_id is set, so anonymous requests omit the
        // key entirely.
        if (MyAPPlication.user_id != null)
        {
            data = "{\"channel_id\":" + channel_ids + ",\"page_index\":" + page_index + ",\"user_id\":\"" + MyAPPlication.user_id + "\"}";
        } else
        {
            data = "{\"channel_id\":" + channel_ids + ",\"page_index\":" + page_index + "}";
        }
        // The request is a multipart POST whose sign and data values are added as query-string
        // parameters.
        final RequestParams params = new RequestParams(NetworkUtils.informationData);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "-----------datafragment");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {

                try
                {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    if (state == 1)
                    {
                        String data = json.getString("data");
                        // An anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds InformationModel objects rather than maps.
                        Type listType = new TypeToken<LinkedList<InformationModel>>()
                        {
                        }.getType();
                        Gson gson = new Gson();
                        hotItems = gson.fromJson(data, listType);
                        // This branches on the page the request was sent with, not on the field
                        // pageindex at the time the response arrives.
                        if (page == 0)
                        {
                            recy(hotItems);

                            mSwipeRefreshLayout.setRefreshing(false);
                        } else
                        {
                            // The raw page is filtered before it is appended, so the appended
                            // count can be smaller than what the server sent.
                            adapter.addData(getMultipleItemData(hotItems));
                            adapter.loadMoreComplete();
                            mSwipeRefreshLayout.setRefreshing(false);


                        }

                    } else
                    {
                        // A non-1 state on page 0 shows a toast and an empty list. On any page it
                        // also tells the footer that nothing more will load.
                        if (page == 0)
                        {
                            ToastUtils.showToastLong(getActivity(), "此分类下没有数据");
                            hotItems = new ArrayList<InformationModel>();
                            recy(hotItems);

                        }
                        mSwipeRefreshLayout.setRefreshing(false);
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

                // The toast appears only when the device reports no network. Other failures just
                // stop the spinner.
                if (!Utility.isNetworkAvailable(getActivity()))
                {
                    ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed later page steps the counter back, and the footer offers to retry it.
                if (page > 0)
                {
                    pageindex--;
                    adapter.loadMoreFail();
                }

                System.out.println(ex.getMessage() + "---------datafragment");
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

    /**
     * Builds a fresh adapter from the filtered list and swaps it into the RecyclerView, dropping
     * any previously appended pages. It then re-registers the load-more and click listeners on the
     * new adapter.
     */
    public void recy(List<InformationModel> data)
    {

        List<InformationModel> Itemdata = getMultipleItemData(data);

        adapter = new InformationAdapter(getActivity(), Itemdata);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        mSwipeRefreshLayout.setOnRefreshListener(this);
        myRecyclerView.setHasFixedSize(true);
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        myRecyclerView.setLayoutManager(manager);
        myRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, myRecyclerView);

        // The data argument is not read by the listener. Taps look up the item through the
        // adapter, so appended pages are covered too.
        OnClickItem(data);
    }

    private void OnClickItem(final List<InformationModel> data)
    {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                //id=information_click
                MobclickAgent.onEvent(getActivity(), "information_click");
                // Only the id, label name and top state are passed to the details screen, as
                // intent extras.
                InformationModel dataArray = (InformationModel) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
                intent.putExtra("information_id", dataArray.getInformation_id());
                intent.putExtra("label_name", dataArray.getLabel_name());
                intent.putExtra("top_state", dataArray.getInformation_top_state());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Resetting to 0 makes the response take the recy branch, which replaces the whole list.
        pageindex = 0;
        getData(pageindex);

    }


    @Override
    public void onLoadMoreRequested()
    {
        // The field is incremented before the request is made, and the request carries it as the
        // page that onSuccess appends.
        pageindex += 1;
        getData(pageindex);

    }

    /**
     * Copies only the items whose image location is 1 or 2, passing that value as the new object's
     * second constructor argument. For example, locations 1, 3 and 2 yield two items, with 1 and
     * 2. Any other value is dropped, and an empty input gives an empty list.
     */
    public List<InformationModel> getMultipleItemData(List<InformationModel> hotItems)
    {
        List<InformationModel> listText = new ArrayList<>();
        for (int i = 0; i < hotItems.size(); i++)
        {
            InformationModel hotItem = hotItems.get(i);
            if (hotItem.getInformation_img_show_location() == 1)
            {
                listText.add(new InformationModel(hotItem.getInformation_id(), 1, hotItem.getInformation_thump_up_number(),
                        hotItem.getInformation_img_address(), hotItem.getInformation_title(), hotItem.getInformation_create_time()
                        , hotItem.getInformation_top_state(), hotItem.getLabel_name()));

            } else if (hotItem.getInformation_img_show_location() == 2)
            {
                listText.add(new InformationModel(hotItem.getInformation_id(), 2, hotItem.getInformation_thump_up_number(),
                        hotItem.getInformation_img_address(), hotItem.getInformation_title(), hotItem.getInformation_create_time()
                        , hotItem.getInformation_top_state(), hotItem.getLabel_name()));

            }

        }
        return listText;
    }

}
