/*
 * Shows a paged, pull-to-refresh list of square posts for one channel id, fetched as JSON from two
 * endpoints and drawn by SquareAdapter in a RecyclerView. The channel id comes from the arguments
 * that newInstance builds, and it also names a broadcast action that switches the list between the
 * unfiltered feed (getData) and a classification filter (squareOtherData). Both request paths
 * follow the same rule: a page-0 response rebuilds the adapter through recy, a later page is
 * appended and closes the load-more state, and a failed later page rolls its counter back. Five
 * page counters are kept, one for each channel and filter state, and other_id (-19 meaning no
 * filter) decides which counter onRefresh and onLoadMoreRequested use.
 */
package cn.telmelin.health.fragment.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.SquareAdapter;
import cn.telmelin.health.model.SquareModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.CustomDecoration;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.FragmentBase;
import cn.telmelin.health.ui.MyDynamicActivity;
import cn.telmelin.health.ui.ShowPhotoActivity;
import cn.telmelin.health.ui.SquareDetailsActivity;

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
 * Serves as both the refresh listener of its SwipeRefreshLayout and the load-more listener of its
 * adapter; recy wires both again each time it builds a new adapter.
 */
public class SquareDataFragment extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView myRecyclerView;
    /**
     * Page counter for channel 28 and for the first unfiltered load. onRefresh zeroes it, channel
     * 28 load-more increments it, and a failed channel 28 page steps it back; the broadcast
     * receiver does not reset it.
     */
    public int pageindex = 0;
    /**
     * Holds the list most recently parsed from either endpoint; each successful response replaces
     * it before it is shown or appended.
     */
    private List<SquareModel> hotItems;
    private SquareAdapter adapter;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page counter for channel 30 while a classification filter is active; onRefresh and every
     * broadcast reset it to 0.
     */
    private int shareindex = 0;
    /**
     * Page counter for channel 29 while a classification filter is active; onRefresh and every
     * broadcast reset it to 0.
     */
    private int doubtindex = 0;
    private int channel_id;
    /**
     * Classification id from the last broadcast. The starting value -19 means no filter, so the
     * unfiltered feed is used until a broadcast says otherwise; a broadcast without the extra sets
     * 0, which counts as a filter.
     */
    private int other_id = -19;
    /**
     * Unfiltered page counters for channel 29 (doubpage) and channel 30 (pagepage). The first page
     * is fetched through pageindex, so these start at 0 and the first load-more asks for page 1.
     */
    int doubpage = 0;
    int pagepage = 0;

    /**
     * Stores the channel id in the arguments for onCreate to read back; the same id picks the page
     * counters, the request body and the broadcast action.
     */
    public static SquareDataFragment newInstance(int channel_id) {
        SquareDataFragment f = new SquareDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", channel_id);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments channel_id stays 0, which matches no 28/29/30 branch, so neither
        // onRefresh nor onLoadMoreRequested sends anything.
        if (getArguments() != null) {
            channel_id = getArguments().getInt("channel_id");
        }
        // Registration has to come after channel_id is read, because the action string is built
        // from it.
        registerBroad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.square_listof, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.square_refresh);
        myRecyclerView = (RecyclerView) view.findViewById(R.id.list_recycle);
        myRecyclerView.addItemDecoration(new CustomDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.squre_divider));

        System.out.println(channel_id + "-----SquareDataFragment------channel_id");
        // recy runs on an empty list first, so the adapter, layout manager and listeners exist
        // before any response arrives; the page-0 response then replaces that adapter.
        hotItems = new ArrayList<>();
        recy(hotItems);

        // Requests the unfiltered feed at the current pageindex, which is 0 on first creation,
        // with type 1 for every channel.
        getData(pageindex, 1);
        return view;
    }

    /**
     * Posts to the unfiltered feed endpoint. The pageindex parameter shadows the field, so the
     * callback tests the page of this request, and it reaches the field only through
     * SquareDataFragment.this.
     */
    private void getData(int pageindex, int type) {
        // The JSON is built by concatenation with every value quoted; for channel 29, page 2 and
        // type 1 the body carries channel_id "29", page_index "2" and type "1" as strings.
        final String data = "{\"channel_id\":\"" + channel_id + "\",\"page_index\":\"" + pageindex + "\",\"page_count\":\"\",\"type\":\"" + type + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.squareData);
        // Both sign and data travel as query-string parameters of a multipart POST.
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println("---eeee----------********" + data);
        System.out.println(params + "getData-------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                System.out.println("-------------result----" + result);
                // 已按分类筛选时，迟到的未筛选首页不再覆盖列表
                if (pageindex == 0 && other_id != -19) {
                    // For example, the page-0 request from onCreateView may still be in flight
                    // when a broadcast sets other_id to 5 and starts squareOtherData; if its
                    // answer lands afterwards, it is dropped here.
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Only state 1 carries a list, and any other state counts as no more data. A
                    // missing state or a malformed body throws JSONException into the catch, which
                    // leaves the spinner and the load-more footer as they were.
                    final int state = json.getInt("state");
                    System.out.println(state + "-----------state");
                    if (state == 1) {

                        String data = json.getString("data");

                        Type listType = new TypeToken<LinkedList<SquareModel>>() {
                        }.getType();

                        Gson gson = new Gson();
                        // The data field is itself a JSON string of the list, which Gson parses
                        // into a LinkedList of SquareModel.
                        hotItems = gson.fromJson(data, listType);

                        // Tests the parameter: page 0 of any channel rebuilds the adapter, and any
                        // later page is appended to it.
                        if (pageindex == 0) {
                            System.out.println("-------aaaaaaa-----" + pageindex);
                            recy(hotItems);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            System.out.println("-------aaaaaaa--1111---" + pageindex + channel_id);
                            // Appended rows go through getMultipleItemData so they carry their
                            // view type before the adapter sees them.
                            adapter.addData(getMultipleItemData(hotItems));
                            adapter.loadMoreComplete();
                        }
                    } else {

                        // A toast is shown only for an empty first page. On any page the footer
                        // then switches to its end state, so further scrolling stops asking for
                        // more.
                        if (pageindex == 0) {
                            ToastUtils.showToastLong(getActivity(), "此分类下没有数据");
                        }
                        System.out.println("-----------22222aaaaa");
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("shibai---------" + ex);
                // The offline toast appears only when the device has no network; any other failure
                // just stops the spinner.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed later page steps its counter back, and the footer offers to retry it.
                if (pageindex > 0) {
                    // The counter chosen must mirror onLoadMoreRequested: channel 28 pages through
                    // the field pageindex, 29 through doubpage, and any other channel through
                    // pagepage. Example: on channel 29, doubpage 3 fails, drops to 2, and the
                    // retry increments it back to 3.
                    if (channel_id == 28) {
                        SquareDataFragment.this.pageindex--;
                    } else if (channel_id == 29) {
                        doubpage--;
                    } else {
                        pagepage--;
                    }
                    adapter.loadMoreFail();
                }
                System.out.println("----11111---*************28--------------onError----" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Rebuilds the list from scratch: a new SquareAdapter replaces the old one, so appended pages
     * are dropped, and the refresh listener, layout manager, load-more listener and child-click
     * handler are attached again.
     */
    private void recy(List<SquareModel> data) {
        System.out.println(data.size() + "------------data");
        List<SquareModel> Itemdata = getMultipleItemData(data);
        adapter = new SquareAdapter(getActivity(), Itemdata);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        myRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);  //切换的颜色
        myRecyclerView.setLayoutManager(manager);
        myRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, myRecyclerView);
        // 设置要处理的点击事件
        OnClickItem(data);
    }

    /**
     * Tags each post with the view type SquareAdapter draws: 2 when the post has two or more
     * images, and 1 for a null list, no images or one image. Example: three images give 2, one
     * image gives 1. The try wraps the whole loop, so an exception returns only the items tagged
     * so far.
     */
    private List<SquareModel> getMultipleItemData(List<SquareModel> hotItems) {
        System.out.println(hotItems.size() + "------------hotItems");
        List<SquareModel> listText = new ArrayList<>();
        try {
            for (int i = 0; i < hotItems.size(); i++) {
                SquareModel hotItem = hotItems.get(i);
                if (hotItem.getPosts_img() != null && hotItem.getPosts_img().size() >= 2) {
                    hotItem.setItemType(2);
                    listText.add(hotItem);
                } else {
                    hotItem.setItemType(1);
                    listText.add(hotItem);
                }
            }
        } catch (Exception e) {
            System.out.println("xxxxxxxxxxaaaaaaaaa--" + e.getMessage());
            e.printStackTrace();
        }

        return listText;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Resets the counter for the current channel and filter state, then reloads its first page.
     * Channel 28 ignores other_id and always reloads the unfiltered feed.
     */
    @Override
    public void onRefresh() {
        System.out.println("-----ffffssss");
        if (channel_id == 28) {
            pageindex = 0;
            getData(pageindex, 1);
        } else if (channel_id == 29) {
            // While unfiltered, both pageindex and doubpage are zeroed: the request goes out as
            // page 0, and the next load-more starts at page 1.
            if (other_id == -19) {
                pageindex = 0;
                doubpage = 0;
                getData(pageindex, 1);
            } else {
                // Filtered: the channel 29 page goes in the doubtindex slot, and -1 fills the
                // shareindex slot.
                doubtindex = 0;
                squareOtherData(other_id, -1, doubtindex);
            }
        } else if (channel_id == 30) {
            if (other_id == -19) {
                pageindex = 0;
                pagepage = 0;
                getData(pageindex, 1);
            } else {
                shareindex = 0;
                squareOtherData(other_id, shareindex, -1);
            }
        }
    }

    /**
     * Increments the counter for the current channel and filter state before requesting, so the
     * request carries the new page; onError in either request path undoes the step if that page
     * fails.
     */
    @Override
    public void onLoadMoreRequested() {
        System.out.println("----------" + channel_id + "------aaaaaa" + pageindex);
        // Example: on channel 28 after the first page, pageindex goes from 0 to 1, and getData(1,
        // 1) appends the result.
        if (channel_id == 28) {
            pageindex++;
            System.out.println("----------28------aaaaaa" + pageindex);
            getData(pageindex, 1);
        } else if (channel_id == 29) {
            if (other_id == -19) {
                doubpage++;
                getData(doubpage, 1);
                System.out.println("----------onLoadMoreRequested---29--" + doubpage);
            } else {
                doubtindex++;
                squareOtherData(other_id, -1, doubtindex);
            }
        } else if (channel_id == 30) {
            if (other_id == -19) {
                pagepage++;
                getData(pagepage, 1);
                System.out.println("----------onLoadMoreRequested---30--" + pageindex);
            } else {
                shareindex++;
                squareOtherData(other_id, shareindex, -1);
            }
        }
        System.out.println(pageindex + "--------pageindex--" + doubpage + "------doubpage---" + pagepage + "----pagepage");
    }

    /**
     * Fetches one page of a classification within channel 29 or 30 from the second endpoint,
     * without the sign parameter. The caller puts the page in its channel's slot and -1 in the
     * other; the parameters shadow the same-named fields, so the callbacks see this request's
     * values, not the current counters.
     */
    private void squareOtherData(int posts_classification_id, final int shareindex, final int doubtindex) {
        String data = null;
        if (channel_id == 30) {
            System.out.println("----------------////////30--------111-----***" + shareindex);
            // Channel 30 takes the page from shareindex and 29 from doubtindex, with unquoted
            // numbers unlike getData; any other channel leaves data null. Example: classification
            // 5, channel 30, page 2 gives posts_classification_id 5 and page_index 2.
            data = "{\"posts_classification_id\": " + posts_classification_id + ",\"page_index\":" + shareindex + "}";
        } else if (channel_id == 29) {
            System.out.println("----------------////////29-------111------****" + doubtindex);
            data = "{\"posts_classification_id\": " + posts_classification_id + ",\"page_index\":" + doubtindex + "}";
        }
        RequestParams params = new RequestParams(NetworkUtils.squareOtherData);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(data + "-------------********");
        System.out.println(params + "-------------params");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(final String result) {

                System.out.println(result + "-----aaaaaaaaaaaaaaaaa---result");
                try {
                    JSONObject json = new JSONObject(result);
                    final int state = json.getInt("state");
                    if (state == 1) {
                        System.out.println(state + "-----------state");
                        String data = json.getString("data");
                        Type listType = new TypeToken<LinkedList<SquareModel>>() {
                        }.getType();

                        Gson gson = new Gson();
                        hotItems = gson.fromJson(data, listType);

                        // The page number of this request decides in ClassificationRequest whether
                        // the list is rebuilt or appended.
                        if (channel_id == 30) {
                            System.out.println("----------------////////30---------***" + shareindex);
                            ClassificationRequest(shareindex, hotItems);
                        } else if (channel_id == 29) {
                            System.out.println("----------------////////29---------***" + doubtindex);
                            ClassificationRequest(doubtindex, hotItems);
                        }
                    } else {
                        // The unused index arrives as -1, so this test is true only when the index
                        // in use is 0. The empty-category toast then shows on the first page only,
                        // and the rows of the previous filter are cleared.
                        if (shareindex == 0 || doubtindex == 0) {
                            ToastUtils.showToastLong(getActivity(), "此分类下没有数据");
                            recy(new ArrayList<SquareModel>());
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd();
                        System.out.println("----11111---*************29----30---------else");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex + "------------shibai1111111111");
                // Unlike getData, the spinner stops before the network check, and the counter
                // rollback depends on which slot is above 0 rather than on the channel.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!Utility.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
                }
                // The unused slot is -1, so only the page in use can pass, and a failed page 0
                // needs no rollback. Example: on channel 30, shareindex 2 fails, the field returns
                // to 1, and load-more asks for 2 again.
                if (shareindex > 0) {
                    SquareDataFragment.this.shareindex--;
                    adapter.loadMoreFail();
                } else if (doubtindex > 0) {
                    SquareDataFragment.this.doubtindex--;
                    adapter.loadMoreFail();
                }
                System.out.println("----11111---*************" + "29----30---------onError---" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same application context; the receiver is
        // not tied to the view, so it has to be removed here.
        MyAPPlication.getContext().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 注册广播
     */
    public void registerBroad() {
        // The action is this prefix plus the channel id, so each instance hears only broadcasts
        // for its own channel; the receiver's checks for the 29 and 30 suffixes depend on this
        // format.
        String action = "a.b.c.d." + channel_id;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        System.out.println(action + "----SendShareBroadcast--------******---这是注册广播");
        MyAPPlication.getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Switches the filter: the Constant.share_id extra becomes other_id, and then the first page
     * of either the unfiltered feed (-19) or the chosen classification is loaded.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            System.out.println("接受到广播了*--");
            final String action = intent.getAction();

            // Every counter except pageindex returns to 0, so load-more after the switch starts
            // again from page 1. A channel 28 instance hears only its own action, which matches
            // neither branch, so for it only this reset happens.
            shareindex = 0;
            doubtindex = 0;
            doubpage = 0;
            pagepage = 0;
            if (action.equals("a.b.c.d.30")) {

                other_id = intent.getIntExtra(Constant.share_id, 0);
                System.out.println("--------other_id-------30-----***" + other_id);
                // Channels 29 and 30 never increment pageindex, so this getData call is a page-0
                // request and rebuilds the list.
                if (other_id == -19) {
                    getData(pageindex, 1);
                } else {
                    // shareindex was just set to 0, so this asks for page 0 with -1 in the
                    // doubtindex slot.
                    squareOtherData(other_id, shareindex, -1);
                }
            } else if (action.equals("a.b.c.d.29")) {
                other_id = intent.getIntExtra(Constant.share_id, 0);
                System.out.println("--------other_id-------29-----" + other_id);
                if (other_id == -19) {
                    getData(pageindex, 1);
                } else {
                    squareOtherData(other_id, -1, doubtindex);
                }
            }
        }
    };

    /**
     * Shared tail of squareOtherData: page 0 rebuilds the adapter through recy, any other page is
     * tagged and appended, and in both cases the spinner stops.
     */
    private void ClassificationRequest(int page_index, List<SquareModel> hotItems) {

        if (page_index == 0) {
            System.out.println("+----------0000000");
            recy(hotItems);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            System.out.println("+----------11111111");
            adapter.addData(getMultipleItemData(hotItems));//添加新数据进入mAdapter中
            //调用adapter的loadMoreComplete方法来关闭加载中状态
            adapter.loadMoreComplete();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sets one child-click handler on the current adapter; recy calls this again for each new
     * adapter.
     */
    private void OnClickItem(final List<SquareModel> data) {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The post is read from the adapter at click time, so rows from appended pages
                // resolve to their own posts.
                SquareModel DateArray = (SquareModel) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.user_head:  //点击查看用户资料
                        // Viewing a profile needs a signed-in user; without one, the
                        // Utility.IsLogin prompt is shown instead.
                        if (MyAPPlication.user_id == null) {
                            //未登陆
                            Utility.IsLogin(getActivity(), "请登录后再发查看他人资料", "登录");
                            System.out.println("---------aaaa*****----////----gggg");
                        } else {
                            Intent intent = new Intent(getActivity(), MyDynamicActivity.class);
                            intent.putExtra(Constant.Pass_id, DateArray.getUser_id());
                            intent.putExtra(Constant.Pass_name, DateArray.getUser_nickname());
                            startActivity(intent);
                        }
                        break;
                    case R.id.show_img:   //点击展示大图，多张可以滑动
                        // Copies every image URL of the post, in order, into the list that
                        // ShowPhotoActivity receives under "list".
                        List<SquareModel.Img> imgs = DateArray.getPosts_img();
                        ArrayList<String> img_list = new ArrayList<>();
                        for (int i = 0; i < imgs.size(); i++) {
                            System.out.println(imgs.get(i).getImg() + "-------ffddd");
                            img_list.add(imgs.get(i).getImg());
                        }
                        Intent one = new Intent(getActivity(), ShowPhotoActivity.class);
                        one.putStringArrayListExtra("list", img_list);
                        startActivity(one);

                        break;
                    case R.id.up:
                        // Records the article click as an analytics event before opening the
                        // detail screen.
                        MobclickAgent.onEvent(getActivity(), "suqre_article_click");  //文章点击量
                        Intent up = new Intent(getActivity(), SquareDetailsActivity.class);
                        up.putExtra("posts_id", DateArray.getPosts_id());
                        up.putExtra("label_name", DateArray.getLabel_name());
                        up.putExtra("posts_top_state", DateArray.getPosts_top_state());  //置顶状态
                        up.putExtra("channel_id", channel_id);
                        startActivity(up);
                        break;
                    // Opens the detail screen aimed at the first shown comment, passing that
                    // comment's critic id, nickname and comment id with choose 1. For a signed-in
                    // user the getCommentInfor() list must hold at least one entry.
                    case R.id.RRR111:
                        Intent RRR111 = new Intent(getActivity(), SquareDetailsActivity.class);
                        RRR111.putExtra("posts_id", DateArray.getPosts_id());
                        RRR111.putExtra("label_name", DateArray.getLabel_name());
                        RRR111.putExtra("posts_top_state", DateArray.getPosts_top_state());  //置顶状态
                        RRR111.putExtra("channel_id", channel_id);
                        if (MyAPPlication.user_id == null) {
                            //未登陆
                            Utility.IsLogin(getActivity(), "请登录后再发起评论", "登录");
                            System.out.println("---------aaaa*****----////----gggg");
                        } else {
                            System.out.println(DateArray.getCommentInfor().get(0).getCritics_user_id() + "-------------******getCritics_user_id");
                            RRR111.putExtra("critics_user_id", DateArray.getCommentInfor().get(0).getCritics_user_id());
                            System.out.println(DateArray.getCommentInfor().get(0).getCritics_user_nickname() + "-------------******getCritics_user_nickname");
                            RRR111.putExtra("critics_user_name", DateArray.getCommentInfor().get(0).getCritics_user_nickname());
                            System.out.println(DateArray.getCommentInfor().get(0).getComment_id() + "-------------******getComment_id");
                            RRR111.putExtra("comment_id", DateArray.getCommentInfor().get(0).getComment_id());
                            RRR111.putExtra("choose", 1);
                            startActivity(RRR111);
                        }
                        break;
                    // Same as RRR111, but for the second comment (index 1) with choose 2, so for a
                    // signed-in user the comment list must hold at least two entries.
                    case R.id.RRR222:
                        Intent RRR222 = new Intent(getActivity(), SquareDetailsActivity.class);
                        RRR222.putExtra("posts_id", DateArray.getPosts_id());
                        RRR222.putExtra("label_name", DateArray.getLabel_name());
                        RRR222.putExtra("posts_top_state", DateArray.getPosts_top_state());  //置顶状态
                        RRR222.putExtra("channel_id", channel_id);
                        if (MyAPPlication.user_id == null) {
                            //未登陆
                            Utility.IsLogin(getActivity(), "请登录后再发起评论", "登录");
                            System.out.println("---------aaaa*****----////----gggg");
                        } else {
                            System.out.println(DateArray.getCommentInfor().get(1).getCritics_user_id() + "-------------******getCritics_user_id");
                            RRR222.putExtra("critics_user_id", DateArray.getCommentInfor().get(1).getCritics_user_id());
                            System.out.println(DateArray.getCommentInfor().get(1).getCritics_user_nickname() + "-------------******getCritics_user_nickname");
                            RRR222.putExtra("critics_user_name", DateArray.getCommentInfor().get(1).getCritics_user_nickname());
                            System.out.println(DateArray.getCommentInfor().get(1).getComment_id() + "-------------******getComment_id");
                            RRR222.putExtra("comment_id", DateArray.getCommentInfor().get(1).getComment_id());
                            RRR222.putExtra("choose", 2);
                            startActivity(RRR222);
                        }
                        break;
                }

            }
        });
    }
}
