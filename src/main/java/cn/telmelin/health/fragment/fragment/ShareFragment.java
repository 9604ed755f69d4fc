/*
 * Shows one user's posts from channel 30 in a paged list with pull-to-refresh and load-more. The
 * user id comes from the fragment arguments. showuserPosts posts a JSON request for one page, and
 * its callback decides what happens next. Page 0 goes to recy, which builds a new adapter and
 * attaches the load-more and click listeners. Later pages are tagged by getMultipleItemData and
 * appended to that adapter. page_index is shared by onRefresh, onLoadMoreRequested and the error
 * path, which keep it matched to the last page that loaded.
 */
package cn.telmelin.health.fragment.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telmelin.health.R;
import cn.telmelin.health.adapter.SquareAdapter;
import cn.telmelin.health.model.SquareModel;
import cn.telmelin.health.tools.CustomDecoration;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.ShowPhotoActivity;
import cn.telmelin.health.ui.SquareDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView myRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String user_id;
    private String user_name;
    private List<SquareModel> hotItems;

    /**
     * Zero-based page counter. onLoadMoreRequested raises it before the request, onRefresh sets it
     * back to 0, and a failed later page lowers it again.
     */
    private int page_index = 0;
    /**
     * Created by recy when page 0 answers. Later pages are added to it, so it must exist before
     * any load-more response arrives.
     */
    private SquareAdapter adapter ;
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_share, container, false);
        Bundle bundle = getArguments();
        // The creator of this fragment must supply both keys in the arguments bundle.
        user_id =bundle.getString("user_id");
        user_name = bundle.getString("user_name");
        System.out.println(user_id +"------user_id---share-"+user_name);

        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.square_refresh);
        myRecyclerView= (RecyclerView) view.findViewById(R.id.list_recycle);
        myRecyclerView.addItemDecoration(new CustomDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.squre_divider));
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // The first load resets the counter and asks for page 0, so the response builds the
        // adapter.
        showuserPosts(user_id,30,page_index = 0);
        return view;
    }
    /**
     *
     * @param user_id  用户id
     * @param channel_id  30   查询哪个模块的帖子
     * @param page_index   分页
     *
     */

    private void showuserPosts(String user_id, int channel_id, int page_index) {
        // Built by string concatenation: user_id is quoted and the other two values are bare
        // numbers. For example, user "7" with channel 30 and page 2 gives
        // {"user_id":"7","channel_id":30,"page_index":2}.
        String data = "{" +
                "\"user_id\":\"" +user_id +"\","+
                "\"channel_id\":" +channel_id +","+
                "\"page_index\":" +page_index +""+

                "}";

        RequestParams params = new RequestParams(NetworkUtils.showuserPosts);
        params.setMultipart(true);
        // The whole JSON text goes in one "data" parameter of a multipart POST.
        params.addQueryStringParameter("data", data);
        System.out.println("---eeee----------********"+data);
        System.out.println(params+"getData-------params");
        // Inside the callbacks, page_index is the method parameter captured at request time, not
        // the field. So each response is handled as the page it asked for.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("-------------result----" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state+"-----------state");
                    // State 1 means the "data" field holds a JSON array of posts. Any other state
                    // is treated as the end of the list.
                    if (state == 1) {
                        String data = json.getString("data");
                        Type listType = new TypeToken<LinkedList<SquareModel>>()
                        {
                        }.getType();

                        Gson gson = new Gson();
                        // Gson builds a LinkedList of SquareModel from the array text.
                        hotItems = gson.fromJson(data, listType);
                        // Page 0 replaces the whole list through a new adapter and stops the
                        // refresh spinner.
                        if (page_index == 0) {
                            System.out.println("-------aaaaaaa-----"+ page_index);
                            recy(hotItems);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            // A later page is tagged and appended. loadMoreComplete then lets the
                            // footer trigger the next page.
                            adapter.addData(getMultipleItemData(hotItems));
                            adapter.loadMoreComplete();
                        }
                    } else {
                        // On page 0, an empty adapter is built first, so adapter is set before
                        // loadMoreEnd is called below.
                        if (page_index == 0) {
                            List<SquareModel> hotItems = new ArrayList<>();
                            recy(hotItems);
                        }
                        System.out.println("-----------22222aaaaa");
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Stops any further load-more requests until a new adapter is made.
                        adapter.loadMoreEnd();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

                System.out.println("shibai---------"+ throwable);
                // The toast appears only when no network is reported; other failures show nothing.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
                }
                // On error the refresh spinner is stopped. A failed later page steps the counter
                // back, and the footer offers to retry it.
                mSwipeRefreshLayout.setRefreshing(false);
                if (page_index > 0) {
                    ShareFragment.this.page_index--;
                    adapter.loadMoreFail();
                }
                System.out.println("----11111---*************28--------------onError----" + throwable);

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Called for each page-0 response. Each call builds a new adapter, layout manager and
     * listeners, replacing the old ones.
     */
    private void recy(List<SquareModel> data ) {

        System.out.println(data.size() +"------------data");
        List<SquareModel> Itemdata =getMultipleItemData(data);
        adapter =new SquareAdapter(getActivity(),Itemdata);
        LinearLayoutManager  manager= new LinearLayoutManager(getActivity());
        myRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        myRecyclerView.setLayoutManager(manager);
        myRecyclerView.setAdapter(adapter);
        // Registers this fragment so onLoadMoreRequested runs when the list is scrolled to the
        // footer.
        adapter.setOnLoadMoreListener(this, myRecyclerView);
        OnClickItem();
    }
    /**
     * 按图片数量设置条目类型（少于两张为1，否则为2）
     *
     *
     */
    private List<SquareModel> getMultipleItemData(List<SquareModel> hotItems) {


        System.out.println(hotItems.size() +"------------hotItems");
        List<SquareModel> listText = new ArrayList<>();

        // Each post is tagged in place, and the same objects are returned in their original order
        // in a new list. If an exception occurs, the loop stops and only the posts already tagged
        // are returned.
        try {
            for (int i = 0; i < hotItems.size(); i++) {
                SquareModel hotItem = hotItems.get(i);
                // A post with no image list or one image gets type 1. A post with three images
                // gets type 2.
                if (hotItem.getPosts_img() == null || hotItem.getPosts_img().size() < 2) {
                    hotItem.setItemType(1);
                    listText.add(hotItem);

                } else {
                    hotItem.setItemType(2);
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
    public void onRefresh() {
        // Page 0 makes the response rebuild the adapter instead of appending.
        page_index = 0;
        showuserPosts(user_id, 30,page_index);
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter rises before the request. onError lowers it again if this page fails, so a
        // retry asks for the same page.
        page_index++;
        showuserPosts(user_id,30,page_index);
    }

    private void OnClickItem() {
        // Handles taps on child views of a row. The adapter parameter shadows the field but refers
        // to the adapter that was tapped.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The post shown at the tapped position.
                SquareModel dateArray = (SquareModel) adapter.getItem(position);

                switch (view.getId()) {



                    case R.id.up:
                        // Opens the detail screen with the post id, label name and top state as
                        // extras.
                        Intent up = new Intent(getActivity(), SquareDetailsActivity.class);
                        up.putExtra("posts_id",dateArray.getPosts_id());
                        up.putExtra("label_name",dateArray.getLabel_name());
                        up.putExtra("posts_top_state",dateArray.getPosts_top_state());

                        startActivity(up);
                        break;

                    case R.id.show_img:
                        List<SquareModel.Img>  imgs =dateArray.getPosts_img();
                        // Collects each image's string in order, so ShowPhotoActivity receives
                        // them under the "list" extra.
                        ArrayList<String> img_list = new ArrayList<>();
                        for (int j=0 ;j <imgs.size();j++){
                            System.out.println(imgs.get(j).getImg()+"-------ffddd");
                            img_list.add(imgs.get(j).getImg());
                        }
                        Intent one = new Intent(getActivity(), ShowPhotoActivity.class);
                        one.putStringArrayListExtra("list",img_list);
                        startActivity(one);
                        break;

                }
            }
        });
    }

}
