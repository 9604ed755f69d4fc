/*
 * Shows one user's posts in a paged list with pull-to-refresh. Each request posts a JSON string
 * with the user id and page number to NetworkUtils.showuserPosts, and Gson parses the reply's
 * "data" array into SquareModel items. Page 0, from creation or a pull-down refresh, builds a new
 * SquareAdapter through recy. Later pages, asked for by the adapter's load-more callback, are
 * appended to the current adapter. Refresh, load-more and the error path all share the page_index
 * field, and each item gets a view type from its image count before it reaches the adapter.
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

/**
 * Set as the refresh listener in onCreateView and as the load-more listener in recy, so both
 * gestures lead back into showuserPosts.
 */
public class AllFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

  private View view;
  private String user_id;
  private String user_name;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private RecyclerView myRecyclerView;
  /**
   * Zero-based page counter: 0 rebuilds the list, and any higher value appends the reply to it.
   */
  private int page_index = 0;
  private SquareAdapter adapter;
  /**
   * Holds only the most recently parsed page, not the whole list; each successful reply overwrites
   * it.
   */
  private List<SquareModel> hotItems;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_all, container, false);
    Bundle bundle = getArguments();
    // The fragment must be given an arguments bundle carrying user_id and user_name before its
    // view is created.
    user_id = bundle.getString("user_id");
    user_name = bundle.getString("user_name");
    System.out.println(user_id +"------user_id---suoyou-"+user_name);
    mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.square_refresh);
    myRecyclerView = (RecyclerView) view.findViewById(R.id.list_recycle);
    myRecyclerView.addItemDecoration(new CustomDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.squre_divider));
    mSwipeRefreshLayout.setOnRefreshListener(this);

    // The assignment resets the field to 0 and passes that value, so the first load always
    // replaces the list.
    showuserPosts(user_id , page_index = 0);
    return view;
  }

  private void showuserPosts(String user_id , int page_index) {
    // Built by hand: for user "7" and page 2 the string is {"user_id":"7","page_index":2}, with
    // the id quoted and the page numeric.
    String  data = "{\"user_id\":\"" + user_id
            + "\",\"page_index\":" +page_index
        + "}";
    RequestParams params = new RequestParams(NetworkUtils.showuserPosts);
    params.setMultipart(true);
    // The whole JSON goes out as one "data" parameter of a multipart POST.
    params.addQueryStringParameter("data", data);
    System.out.println("---eeee----------********" + data);
    System.out.println(params + "getData-------params");
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        System.out.println("-------------result----" + result);

        try {
          final JSONObject json = new JSONObject(result);
          final int state = json.getInt("state");
          System.out.println(state + "-----------state");
          // Only state 1 carries posts; any other state is handled as the end of the list.
          if (state == 1) {
            String data = json.getString("data");
            final Type listType = new TypeToken<LinkedList<SquareModel>>() {
            }.getType();
            Gson gson = new Gson();
            hotItems = gson.fromJson(data, listType);
            // This page_index is the method parameter captured when the request was sent, so each
            // reply is routed by the page it asked for even if the field has changed since.
            if (page_index==0){
              System.out.println("-------aaaaaaa-----"+page_index);
              recy(hotItems);
              mSwipeRefreshLayout.setRefreshing(false);
            }else{
              // Appended pages go through the same type assignment that recy applies to the first
              // page.
              adapter.addData(getMultipleItemData(hotItems));
              adapter.loadMoreComplete();
            }
          } else {
            // An empty first page still builds an adapter, which clears the list and gives
            // loadMoreEnd below an adapter to act on.
            if(page_index==0){
              List<SquareModel> hotItems = new ArrayList<>();
              recy(hotItems);
            }
            System.out.println("-----------22222aaaaa");
            mSwipeRefreshLayout.setRefreshing(false);
            // Marks the footer as finished, so the adapter stops asking for more pages.
            adapter.loadMoreEnd();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        System.out.println("shibai---------" + ex);
        if (!Utility.isNetworkAvailable(getActivity())) {
          ToastUtils.showToastLong(getActivity(), "当前网络不可用，请检查是否有网络");
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // A failed later page steps the counter back, and the footer offers to retry it.
        if (page_index > 0) {
          // The field is decremented here because the parameter read above is only a captured
          // copy.
          AllFragment.this.page_index--;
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
   * Runs on every first-page load and replaces the adapter, so a refresh drops all appended pages;
   * the layout manager, the load-more hook and the click listener are attached again each time.
   */
  private void recy(List<SquareModel> data){
    System.out.println(data.size()+"------------data");
    List<SquareModel> Itemdata = getMultipleItemData(data);
    adapter = new SquareAdapter(getActivity(), Itemdata);
    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    myRecyclerView.setHasFixedSize(true);
    mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
    myRecyclerView.setLayoutManager(manager);
    myRecyclerView.setAdapter(adapter);
    // Links onLoadMoreRequested to scrolling on this RecyclerView for the new adapter.
    adapter.setOnLoadMoreListener(this, myRecyclerView);
    // Must come after the adapter is created, since the listener is set on the current adapter
    // instance.
    OnClickItem();

  }
  /**
   * Tags and reuses the given models rather than copying them: a post with two or more images gets
   * type 2, and any other post, including one with a null image list, gets type 1. For example, 3
   * images give 2 and 1 image gives 1.
   */
  private List<SquareModel> getMultipleItemData(List<SquareModel> hotItems) {
    System.out.println(hotItems.size()+"------------hotItems");
    List<SquareModel> listText = new ArrayList<SquareModel>();
    // If an item throws, the catch below returns only the items tagged before it.
    try {
      for (int i = 0; i < hotItems.size(); i++) {
        SquareModel hotItem = hotItems.get(i);

        if (hotItem.getPosts_img()!=null && hotItem.getPosts_img().size()>=2) {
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
  public void onRefresh() {
    System.out.println("----------onrefresh");
    // Setting the counter back to 0 makes the reply rebuild the adapter through recy instead of
    // appending.
    page_index = 0;
    showuserPosts(user_id , page_index);
  }

  @Override
  public void onLoadMoreRequested() {
    // Incremented before the request. An error steps it back, so the retry asks for the same
    // page.
    page_index++;
    showuserPosts(user_id , page_index);
  }
  private void OnClickItem() {
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter passed in, so it also covers rows from appended pages.
        SquareModel dateArray = (SquareModel) adapter.getItem(position);
        switch (view.getId()) {
          // Tapping the "up" view opens the post's details and passes its id, label and top state
          // as extras.
          case R.id.up:
            Intent up = new Intent(getActivity(), SquareDetailsActivity.class);
            up.putExtra("posts_id", dateArray.getPosts_id());
            up.putExtra("label_name", dateArray.getLabel_name());
            up.putExtra("posts_top_state", dateArray.getPosts_top_state());

            startActivity(up);
            break;

          case R.id.show_img:
            // Gathers the post's image strings in order and passes them to the photo viewer under
            // the key "list".
            List<SquareModel.Img> imgs = dateArray.getPosts_img();
            ArrayList<String> img_list = new ArrayList<String>();
            for (int i = 0; i < imgs.size(); i++) {
              System.out.println(imgs.get(i).getImg() + "-------ffddd");
              img_list.add(imgs.get(i).getImg());
            }
            Intent one = new Intent(getActivity(), ShowPhotoActivity.class);
            one.putStringArrayListExtra("list", img_list);
            startActivity(one);
            break;

        }
      }
    });
  }
}
