/*
 * Loads one square post with its comments and lets the user like, collect, share and reply to it.
 * onCreate reads the post id, channel and reply context from the Intent and calls
 * postInformationDetails for page 0. That callback fills the inflated header: title, time, labels,
 * rich-text body, images, and like and collection state. It also loads the first comments into a
 * multi-type adapter. Reaching the list end raises the shared indexpage and appends pages through
 * PushRefresh. Like, collection and comment-like clicks post to the server, and comments written
 * in SquareDetailsCommentActivity return through onActivityResult with code 19.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.SquareDetailsMuAdapter;
import cn.telmelin.health.model.CommentInfor;
import cn.telmelin.health.model.QuoteInforModel;
import cn.telmelin.health.model.SquareDetailsModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WeiboDialogUtils;
import cn.telmelin.health.tools.popuWindows.InformationDetails_comment_popu;
import cn.telmelin.health.tools.popuWindows.InformationDetails_share_popu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * 广场帖子详情界面
 *
 */

public class SquareDetailsActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Post like count after the +1 or -1 step in the like click; addThumpup sends it to the server
     * as the new total and shows it on success.
     */
    private int changge_zan_number;

    private ImageView collection,share,zan_img,back,user_head;
    private RelativeLayout R_zan,comment_r;
    private TextView zan_count,posts_title,create_time,posts_body,user_name,top,lableA,lableB,re_title;
    private LinearLayout addImg;
    /**
     * Inflated without a parent and added to the adapter as a header in findID, so its child views
     * are found through headView rather than the activity layout.
     */
    private View headView;
    private RecyclerView mRecycleView;
    private SquareDetailsMuAdapter adapter;
    /**
     * Holds the latest comment list parsed from the detail response. The adapter gets a separate
     * list built by getMultipleItemData, so reassigning this field does not change the rows on
     * screen.
     */
    private List<CommentInfor> comment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InformationDetails_comment_popu menuWindow_comment;
    private InformationDetails_share_popu menuWindow_share;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based page counter shared by the first load and load-more; onLoadMoreRequested
     * increments it before requesting, so the first load-more asks for page 1.
     */
    private int indexpage=0;
    /**
     * True means the post is not liked yet, so the next like click sends type 1 (like); false
     * sends type 2 (unlike). It stays false until the first load sets it for a logged-in user.
     */
    private boolean isClick=false;
    private String title,label_name,body,name,article_user_id;
    /**
     * thumpup is reused as scratch for a comment's like count; top_state 1 shows the pinned badge;
     * choose comes from the Intent and decides whether getPass opens the reply screen.
     */
    private int thumpup,top_state,posts_id,channel_id,comment_id,choose;
    /**
     * Read from the Intent in onCreate and forwarded by getPass as the reply target.
     */
    private String critics_user_id,critics_user_name;//评论人id  评论人名字
    private String[] label;
    private List<SquareDetailsModel.PostsInfo.Posts_Img> posts_img;//广场图片
    /**
     * Parsed response of the first load. Like clicks change its PostsInfo count in place, and the
     * whole object is passed to the comment screen.
     */
    private SquareDetailsModel model;
    /**
     * True means the post is not collected (the "false" icon is shown), so a click calls
     * appCollectionPaper; false means collected, so a click calls appDeletePaper.
     */
    private boolean statecollection;//收藏状态
    /**
     * Created in onCreate and closed by the first load's callback after a parsed response or an
     * error.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_details);
        Utility.gettitleColor(this, R.color.dot);
        // The header must be inflated before findID runs, because findID adds it to the adapter.
        headView= View.inflate(this,R.layout.square_details_head,null);
        re_title=(TextView)findViewById(R.id.title);
        posts_title=(TextView)headView.findViewById(R.id.posts_title);
        create_time=(TextView)headView.findViewById(R.id.create_time);
        top=(TextView)headView.findViewById(R.id.top);
        lableA=(TextView)headView.findViewById(R.id.lableA);
        lableB=(TextView)headView.findViewById(R.id.lableB);
        posts_body=(TextView)headView.findViewById(R.id.posts_body);
        user_name=(TextView)headView.findViewById(R.id.user_name);
        user_head=(ImageView)headView.findViewById(R.id.user_head);
        user_head.setOnClickListener(this);
        addImg=(LinearLayout)headView.findViewById(R.id.addImg);
        // Builds the RecyclerView, adapter and bottom-bar listeners; it must run before
        // postInformationDetails, whose callback appends rows to the adapter.
        findID();
        // Channels 28, 29 and 30 each get a fixed title text; any other id leaves the layout's
        // default title.
        channel_id=getIntent().getIntExtra("channel_id",0);
        if(channel_id==28){
            re_title.setText("热门");
        }else if(channel_id==29){
            re_title.setText("疑问");
        }else if(channel_id==30){
            re_title.setText("分享");
        }
        // Missing int extras fall back to 0 and missing string extras to null; a posts_id of 0 is
        // still sent to the server as is.
        posts_id=getIntent().getIntExtra("posts_id", 0);
        critics_user_id=getIntent().getStringExtra("critics_user_id");
        critics_user_name=getIntent().getStringExtra("critics_user_name");
        comment_id=getIntent().getIntExtra("comment_id",0);
        //标记哪里来的
        choose=getIntent().getIntExtra("choose",0);
        mDialog= WeiboDialogUtils.createLoadingDialog(this, "数据获取中...");
        // indexpage is still 0 here, so this request both fills the header and appends the first
        // page of comments.
        postInformationDetails(indexpage);
    }

    //回复
    private void getPass() {
        // Runs from the first load's onFinished, so the reply screen opens on top of this one
        // whether the load succeeded or failed. Values 1 and 2 send the same extras with clicktype
        // 3 and request code 19, so the result is handled in onActivityResult like any other
        // comment.
        if (choose==0){
        }else if(choose==1){
            //帖子回复
            Intent commentIntent=new Intent(this,SquareDetailsCommentActivity.class);
            commentIntent.putExtra("by_comment_id",critics_user_id);
            commentIntent.putExtra("by_comment_name",critics_user_name);
            commentIntent.putExtra("comment_id_id",comment_id);
            commentIntent.putExtra("posts_id",posts_id);
            commentIntent.putExtra("clicktype",3);
            startActivityForResult(commentIntent,19);
        }else if(choose==2){
            //回复回复
            Intent commentIntent=new Intent(this,SquareDetailsCommentActivity.class);
            commentIntent.putExtra("by_comment_id",critics_user_id);
            commentIntent.putExtra("by_comment_name",critics_user_name);
            commentIntent.putExtra("comment_id_id",comment_id);
            commentIntent.putExtra("posts_id",posts_id);
            commentIntent.putExtra("clicktype",3);
            startActivityForResult(commentIntent,19);
        }
    }

    private void findID() {
        back=(ImageView)findViewById(R.id.back);
        R_zan=(RelativeLayout)findViewById(R.id.zan_count_R);
        R_zan.setOnClickListener(this);
        zan_count=(TextView)findViewById(R.id.zan_count);
        zan_img=(ImageView)findViewById(R.id.zan_img);
        collection=(ImageView)findViewById(R.id.collection);
        collection.setOnClickListener(this);
        share=(ImageView)findViewById(R.id.share);
        share.setOnClickListener(this);
        comment_r=(RelativeLayout)findViewById(R.id.comment_r);
        comment_r.setOnClickListener(this);
        mRecycleView=(RecyclerView)findViewById(R.id.recycleView);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.refresh);
        // Pull-to-refresh is disabled, so the gesture never calls onRefresh; the
        // setRefreshing(false) calls elsewhere only reset the indicator.
        mSwipeRefreshLayout.setEnabled(false);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        //布局管理器
        linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        //设置布局管理器
        mRecycleView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list; the first load and later pages append rows with
        // addData.
        comment = new ArrayList<>();
        adapter = new SquareDetailsMuAdapter(this, getMultipleItemData(comment));
        mRecycleView.setAdapter(adapter);
        // Registers this activity so that reaching the end of the list calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecycleView);
        // The header occupies the first adapter position, so it is included in getItemCount and
        // shifts every comment row down by one.
        adapter.addHeaderView(headView);
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    //进入帖子详情
    private void postInformationDetails(int index) {
        // The body always uses the field indexpage, while the index parameter only decides whether
        // comments are appended. For example, posts_id 12, page 0 and user "u1" give
        // {"posts_id":12,"page_index":0,"user_id":"u1"}, and a guest request omits user_id.
        String data;
        if (MyAPPlication.user_id!=null){
            data="{\"posts_id\":" +posts_id+",\"page_index\":"+indexpage+",\"user_id\":\""+ MyAPPlication.user_id+ "\"}";
        }else{
            data="{\"posts_id\":" +posts_id+",\"page_index\":"+indexpage+"}";
        }

        RequestParams params=new RequestParams(NetworkUtils.squareChaposts);
        // Every request in this screen sends its JSON as a single query parameter named data on a
        // multipart POST.
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println(params + "---------***params");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                System.out.println("----------result----"+result);
                try {
                    JSONObject json=new JSONObject(result);
                    // State 1 means the post was found. Any other value stops load-more and hides
                    // the refresh indicator. A missing or non-numeric state throws JSONException,
                    // which is caught below and skips the rest of the try block.
                    int state=json.getInt("state");
                    System.out.println("---------state----"+state);
                    if(state==1){
                        //有数据添加
                        model=new Gson().fromJson(result,SquareDetailsModel.class);
                        article_user_id=model.getPostsInfo().getUser_id();
                        System.out.println(model.getPostsInfo().getPosts_img()+"-----------posts_img");
                        //广场图片
                        if (model.getPostsInfo().getPosts_img()!=null){
                            posts_img = model.getPostsInfo().getPosts_img();
                        }
                        //评论赋值
                        comment=model.getCommentInfo();
                        for(int i=0;i<comment.size();i++){
                            System.out.println(comment.get(i));
                        }
                        // Comments are appended here only for page 0; later pages arrive through
                        // PushRefresh.
                        if (index==0){
                            adapter.addData(getMultipleItemData(comment));
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        //循环添加图片图片
                        if (posts_img!=null){
                            ImageView[] imageViews = new ImageView[posts_img.size()];  //创建一个数组，长度是图片的总数量
                            for (int i = 0; i < posts_img.size(); i++) { // 循环给图片控件设置内容
                                ImageView imageView = new ImageView(SquareDetailsActivity.this);
                                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.gravity=Gravity.CENTER;
                                imageView.setLayoutParams(params);
                                // Padding in pixels: 20 above and 5 below each image, with no side
                                // padding.
                                imageView.setPadding(0,20,0,5);
                                imageViews[i] = imageView; // 把新建的图片放进数组里
                                InformationAuxiliary.image(imageView,posts_img.get(i).getImg(),false);
                                addImg.addView(imageView);
                            }
                        }
                        // Collection and like states are set only for a logged-in user; for guests
                        // statecollection and isClick stay false, and every action first asks them
                        // to log in.
                        if (MyAPPlication.user_id!=null) {
                            System.out.println(model.getPostsInfo().getIs_posts_collection() + "----ddddd11111");
                            //收藏状态
                            if (model.getPostsInfo().getIs_posts_collection() == 0) {
                                collection.setImageResource(R.mipmap.collection_false);
                                statecollection = true;
                            } else if (model.getPostsInfo().getIs_posts_collection() == 1) {
                                collection.setImageResource(R.mipmap.collection_true);
                                statecollection = false;
                            }

                            System.out.println(model.getPostsInfo().getIs_posts_thumb_up() + "----ddddd22222");
                            //点赞状态
                            if (model.getPostsInfo().getIs_posts_thumb_up() == 0) {
                                zan_img.setImageResource(R.mipmap.details_false);
                                isClick = true;
                            } else if (model.getPostsInfo().getIs_posts_thumb_up() == 1) {
                                zan_img.setImageResource(R.mipmap.detailse_true);
                                isClick = false;
                            }

                        }


                        label_name = model.getPostsInfo().getLabel_name();//标签
                        top_state=model.getPostsInfo().getPosts_top_state();//置顶状态
                        name = model.getPostsInfo().getUser_nickname();
                        user_name.setText(name);
                        //发帖人头像
                        InformationAuxiliary.display(user_head,model.getPostsInfo().getUser_head_img(),true);
                        title = model.getPostsInfo().getPosts_title();
                        posts_title.setText(title);//标题
                        create_time.setText(DateUtils.getTimeDifference(model.getPostsInfo().getPosts_create_time()));//创建 时间

                        // Only state 1 shows the badge; the view keeps its layout visibility
                        // otherwise.
                        if (top_state==1){
                            top.setVisibility(View.VISIBLE);
                            top.setText("置顶");
                        }
                        // Labels are comma-separated. One label fills lableA, two fill lableA and
                        // lableB, and three or more show none. For example, "a,b" shows a and b,
                        // while "a,b,c" splits into 3 parts and matches neither branch.
                        if(label_name!=null){
                            //拆分标签
                            label=label_name.split(",");
                            if (label.length<2&&label.length>0){
                                lableA.setVisibility(View.VISIBLE);
                                lableA.setText(label[0]);
                            }
                            if (label.length>1&&label.length<3){
                                lableA.setVisibility(View.VISIBLE);
                                lableB.setVisibility(View.VISIBLE);
                                lableA.setText(label[0]);
                                lableB.setText(label[1]);
                            }
                        }

                        body = model.getPostsInfo().getPosts_content();

                        //富文本
                        RichText.from(body).into(posts_body);
                        // The initial count display is formatted by Utility.decimalPoint11,
                        // whereas later like updates use addThumpup's own 1000/K formatting.
                        zan_count.setText(Utility.decimalPoint11(model.getPostsInfo().getPosts_thump_up_number()));//帖子的点赞数

                        // Child-click handling for comment rows is registered after each
                        // successful first load, replacing any earlier listener.
                        OnClickItem();
                    }else{
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }
                    // Reached for any parsed state, so the loading dialog closes whether or not
                    // the post was found.
                    WeiboDialogUtils.closeDialog(mDialog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("shibai----" + ex);
                WeiboDialogUtils.closeDialog(mDialog);
                // A toast appears only when the device has no network; other request errors close
                // the dialog without a message.
                if (!Utility.isNetworkAvailable(SquareDetailsActivity.this)) {
                    ToastUtils.showToastLong(SquareDetailsActivity.this, "当前网络不可用，请检查是否有网络");
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation, so the reply screen in
                // getPass opens even when the post failed to load.
                getPass();
            }
        });

    }

    private List<CommentInfor> getMultipleItemData(List<CommentInfor> hotItems) {
        // Sets each comment's view type from comment_img: null gives type 1, one comma-separated
        // part gives type 1, and two or more give type 2. For example, "a.jpg,b.jpg" splits into 2
        // parts, so the type is 2. The input objects are changed in place and returned in a new
        // list. Null input returns an empty list, and an exception stops the loop and returns the
        // rows processed so far.
        List<CommentInfor> listText = new ArrayList<>();
        if (hotItems != null) {
            try{
                System.out.println(hotItems.size()+"------------hotItems");
                for (int g = 0; g < hotItems.size(); g++) {
                    CommentInfor hotItem = hotItems.get(g);
                    if(hotItem.getComment_img()!=null){
                        String[] all=hotItem.getComment_img().split(",");
                        System.out.println(all.length+"----length");
                        //少于两张图片为单图类型，否则为多图类型
                        if(all.length<2){
                            hotItem.setItemType(1);
                            listText.add(hotItem);
                        }else{
                            hotItem.setItemType(2);
                            listText.add(hotItem);
                        }
                    }else{
                        hotItem.setItemType(1);
                        listText.add(hotItem);
                    }
                }
            }catch (Exception e){
                System.out.println("xxxxxxxxxxaaaaaaaaa--"+ e.getMessage());
                e.printStackTrace();
            }
        }

        return listText;
    }

    //上拉加载刷新
    private void PushRefresh(int comment_article_id, int page_index, int page_count,int comment_type) {
        // Requests one page of comments. onLoadMoreRequested passes page_count 10 and comment_type
        // 2, and user_id is added only for a logged-in user.
        String data;
        if (MyAPPlication.user_id!=null){
            data = "{\"comment_article_id\":" +comment_article_id + ",\"page_index\":" +page_index + ",\"page_count\":" +page_count + ",\"comment_type\":" +comment_type + ",\"user_id\":\"" + MyAPPlication.user_id + "\"}";
        }else{
            data = "{\"comment_article_id\":" +comment_article_id + ",\"page_index\":" +page_index + ",\"page_count\":" +page_count + ",\"comment_type\":" +comment_type + "}";
        }

        RequestParams params=new RequestParams(NetworkUtils.squareUpRefresh);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println(params+"--------------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    System.out.println("-----result***"+result);
                    int state = json.getInt("state");
                    if (state == 1) {

                        System.out.println(state+"--------1111state");

                        // The TypeToken keeps the generic element type, so Gson builds
                        // CommentInfor objects instead of plain maps inside ResponseObject.
                        final ResponseObject<List<CommentInfor>> commentInforResponse = new GsonBuilder().create()
                                .fromJson(result, new TypeToken<ResponseObject<List<CommentInfor>>>() {
                                }.getType());
                        final List<CommentInfor> commentInfors = commentInforResponse.getDatas();
                        // After onLoadMoreRequested, indexpage is at least 1, so rows are appended
                        // and the footer is marked complete. Any state other than 1 or 0 leaves
                        // the footer unchanged.
                        if (indexpage!=0){
                            System.out.println("----------1117777");
                            adapter.addData(getMultipleItemData(commentInfors));
                            adapter.loadMoreComplete();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                    }else  if(state==0){
                        System.out.println("else-----------");
                        mSwipeRefreshLayout.setRefreshing(false);
                        // State 0 marks the list as fully loaded, so the adapter stops calling
                        // onLoadMoreRequested.
                        adapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("-----eeee----"+e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("*-****----------" + ex);
                // A failed request also ends loading, so paging does not retry automatically.
                adapter.loadMoreEnd();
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
    public void onClick(View v) {
      // Every action except the avatar and share buttons first checks for a logged-in user and
      // shows a login prompt otherwise.
      switch (v.getId()){
          //收藏
          case R.id.collection:
              if(MyAPPlication.user_id==null){
                  Utility.IsLogin(this,"请先登录","登录");
              }else{
                  //收藏
                  if (!statecollection){
                      // The post id is sent as collection_information_id with type 2 to remove the
                      // collection, and the same type 2 is used when adding one.
                      appDeletePaper(posts_id,2);
                  }else{
                      appCollectionPaper(MyAPPlication.user_id,posts_id,2);
                  }
              }
              break;
          //分享
          case R.id.share:
              // A new popup is built on each click; itemsOnClickShare dismisses it after a
              // logged-in user picks a target.
              menuWindow_share=new InformationDetails_share_popu(this,itemsOnClickShare);
              ////显示窗口
              menuWindow_share.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
              break;
          //查看广场发布人个人动态
        case R.id.user_head:
            // Opens the poster's activity page using article_user_id, which stays null until the
            // first load has succeeded.
            Intent intent=new Intent(this, MyDynamicActivity.class);
            System.out.println(article_user_id+"---广场--发布人人的id");
                intent.putExtra(Constant.Pass_id,article_user_id);
                intent.putExtra(Constant.Pass_name,name);
                startActivity(intent);
            break;
          //评论
          case R.id.comment_r:
              if(MyAPPlication.user_id==null){
                  Utility.IsLogin(this,"请登录后再发起评论","登录");
              }else{
                  // clicktype 1 marks a direct comment on the post; the new comment returns
                  // through onActivityResult with code 19.
                  Intent commentIntent=new Intent(this,SquareDetailsCommentActivity.class);
                  commentIntent.putExtra("model",model);
                  commentIntent.putExtra("posts_id",posts_id);
                  commentIntent.putExtra("clicktype",1);
                  startActivityForResult(commentIntent,19);
              }
              break;
          //点赞按钮
          case R.id.zan_count_R:
              if(MyAPPlication.user_id==null){
                  Utility.IsLogin(this,"请先登录","登录");
                  System.out.println("---------aaaa*****----////----gggg");
              }else{

                  // The count in model changes before the request and stays changed whatever the
                  // response; only the icon and isClick wait for success. For example, count 5
                  // with isClick true becomes 6, and addThumpup(posts_id, 6, 1) is sent. This path
                  // reads model, so it relies on the first load having set it.
                  if (!isClick){
                      System.out.println(model.getPostsInfo().getPosts_thump_up_number()+"----111-thumpup");
                      model.getPostsInfo().setPosts_thump_up_number(model.getPostsInfo().getPosts_thump_up_number()-1);
                      changge_zan_number=model.getPostsInfo().getPosts_thump_up_number();

                      System.out.println(changge_zan_number+"--------zan_number");
                      addThumpup(posts_id,changge_zan_number,2);
                  }else{
                      System.out.println(model.getPostsInfo().getPosts_thump_up_number()+"----222-thumpup");
                      model.getPostsInfo().setPosts_thump_up_number(model.getPostsInfo().getPosts_thump_up_number()+1);
                      changge_zan_number=model.getPostsInfo().getPosts_thump_up_number();

                      System.out.println(changge_zan_number+"--------zan_number");
                      addThumpup(posts_id,changge_zan_number,1);
                  }
              }
              break;
      }
    }

    //点赞  取消点赞
    private void addThumpup(int posts_id,int thumpup,final  int type) {
        // Type 1 likes and type 2 unlikes. The guest branch omits user_id and type, but onClick
        // only calls this for logged-in users.
        String data;
        if (MyAPPlication.user_id!=null){
            data = "{\"posts_id\":" +posts_id + ",\"posts_thump_up_number\":" +thumpup + ",\"user_id\":\"" + MyAPPlication.user_id + "\",\"type\":" +type+ "}";
        }else{
            data = "{\"posts_id\":" +posts_id + ",\"posts_thump_up_number\":" +thumpup + "}";
        }

        RequestParams params=new RequestParams(NetworkUtils.squareEditThumbup);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    int state=json.getInt("state");
                    // The icon, isClick and count change only on state 1, so a failed request
                    // leaves the icon as it was.
                    if (state==1){
                        if (type==1){
                            // The analytics event is recorded only for likes, not for unlikes.
                            MobclickAgent.onEvent(SquareDetailsActivity.this,"squre_real_click_zan");
                            zan_img.setImageResource(R.mipmap.detailse_true);
                            isClick=false;
                            ToastUtils.showToastLong(SquareDetailsActivity.this,"点赞成功");
                        }else if(type==2){
                            zan_img.setImageResource(R.mipmap.details_false);
                            isClick=true;
                            ToastUtils.showToastLong(SquareDetailsActivity.this,"已取消点赞");
                        }

                        // Counts below 1000 show as plain numbers, so 999 shows "999"; from 1000
                        // up, Utility.decimalPoint gives the number that is shown with a "K"
                        // suffix.
                        if(thumpup>=1000){
                            int count=Utility.decimalPoint(thumpup);
                            zan_count.setText(count+"K");
                        }else{
                            zan_count.setText(""+thumpup);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("-----thumpup  fail");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    //评论点赞接口  取消点赞
    private void addCommentThumpup(final CommentInfor dataArray, final int comment_id, int comment_article_id, final int comment_thump_up_number, final int type, final View view) {
        // view is the clicked comment_zan child, and the count TextView is looked up inside it by
        // R.id.zan_number, so that layout must contain it. The new count was already stored on
        // dataArray by the caller.
        String data;
        if (MyAPPlication.user_id!=null){
            data = "{\"comment_id\":" +comment_id + ",\"comment_article_id\":" +comment_article_id + ",\"comment_thump_up_number\":" +comment_thump_up_number + ",\"user_id\":\"" + MyAPPlication.user_id + "\",\"type\":" +type+ "}";
        }else{
            data = "{\"comment_id\":" +comment_id + ",\"comment_article_id\":" +comment_article_id + ",\"comment_thump_up_number\":" +comment_thump_up_number + "}";
        }

        RequestParams params=new RequestParams(NetworkUtils.squareAppThumbup);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println("addCommentThumpup---params----"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    int state=json.getInt("state");
                    if (state==1){
                        TextView text=(TextView)view.findViewById(R.id.zan_number);
                        //数据
                        if(type==1){
                            MobclickAgent.onEvent(SquareDetailsActivity.this,"suare_comment_real_click_zan");
                            if(comment_thump_up_number>=1000){
                                int count=Utility.decimalPoint(comment_thump_up_number);
                                text.setText(count+"K");
                            }else{
                                text.setText(""+comment_thump_up_number);
                            }
                            // The row's like flag changes only after the server accepts the
                            // request, so the next click on this comment sends the opposite type.
                            dataArray.setIs_comment_thumb_up(1);
                            ToastUtils.showToastLong(SquareDetailsActivity.this,"评论点赞成功");
                        }else if(type==2){
                            if(comment_thump_up_number>=1000){
                                int count=Utility.decimalPoint(comment_thump_up_number);
                                text.setText(count+"K");
                            }else{
                                text.setText(""+comment_thump_up_number);
                            }
                            ToastUtils.showToastLong(SquareDetailsActivity.this,"已取消评论点赞");
                            dataArray.setIs_comment_thumb_up(0);
                        }
                        // Rebinds every row so the comment's like icon reflects the changed flag.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("------shibai----111");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //adapter的点击事件
    private void OnClickItem() {
        // Each case uses the CommentInfor at the clicked adapter position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentInfor dataArray = (CommentInfor) adapter.getItem(position);
                switch (view.getId()){
                    //查看评论人的个人信息动态
                    case R.id.userhead:
                        if(MyAPPlication.user_id==null){
                            Utility.IsLogin(SquareDetailsActivity.this,"请登录后再查看他人资料","登录");
                        }else{
                            Intent intent=new Intent(SquareDetailsActivity.this, MyDynamicActivity.class);
                            System.out.println(dataArray.getCritics_user_id()+"---广场--评论人的id");
                                intent.putExtra(Constant.Pass_id,dataArray.getCritics_user_id());
                                intent.putExtra(Constant.Pass_name,dataArray.getCritics_user_nickname());
                                startActivity(intent);
                        }
                        break;
                    //查看评论图片
                    case R.id.comment_img_show:
                        ArrayList<String> img = new ArrayList<>();
                        // The whole comment_img string goes in as one list entry, even when it
                        // holds several comma-separated paths.
                        img.add(dataArray.getComment_img());
                        Intent intent = new Intent(SquareDetailsActivity.this, ShowPhotoActivity.class);
                        intent.putStringArrayListExtra("list", img);
                        startActivity(intent);
                        break;
                    case R.id.comment_zan:
                        if(MyAPPlication.user_id==null){
                            Utility.IsLogin(SquareDetailsActivity.this,"请先登录","登录");
                        }else{
                            // The count on dataArray changes before the request, for example 3 to
                            // 4 for a like. Flags other than 0 or 1 do nothing.
                            if(dataArray.getIs_comment_thumb_up()==0){
                                dataArray.setComment_thump_up_number(dataArray.getComment_thump_up_number()+1);
                                thumpup=dataArray.getComment_thump_up_number();
                                //点赞
                                addCommentThumpup(dataArray,dataArray.getComment_id(),posts_id,thumpup,1,view);
                            }else if(dataArray.getIs_comment_thumb_up()==1){
                                dataArray.setComment_thump_up_number(dataArray.getComment_thump_up_number()-1);
                                thumpup=dataArray.getComment_thump_up_number();
                                //取消点赞
                                addCommentThumpup(dataArray,dataArray.getComment_id(),posts_id,thumpup,2,view);
                            }
                        }
                        break;
                    //评论回复，判断类型
                    case R.id.text_comment:
                         if(MyAPPlication.user_id==null){
                               Utility.IsLogin(SquareDetailsActivity.this,"请登录后再发起评论","登录");
                            }else{
                                Intent commentIntent=new Intent(SquareDetailsActivity.this,SquareDetailsCommentActivity.class);
                                commentIntent.putExtra("model",dataArray);
                                commentIntent.putExtra("posts_id",posts_id);
                                commentIntent.putExtra("clicktype",2);
                                startActivityForResult(commentIntent,19);
                            }
                            break;
                    case R.id.critics_comment:
                            if(MyAPPlication.user_id==null){
                                Utility.IsLogin(SquareDetailsActivity.this,"请登录后再查看他人资料","登录");
                            }else{
                                Intent commentIntent=new Intent(SquareDetailsActivity.this,SquareDetailsCommentActivity.class);
                                commentIntent.putExtra("model",dataArray);
                                commentIntent.putExtra("posts_id",posts_id);
                                commentIntent.putExtra("clicktype",2);
                                startActivityForResult(commentIntent,19);
                            }
                            break;
                }
            }
        });
    }

    /**
     * Builds a local row for the comment just posted so it appears without a reload. isCome 1
     * (direct comment) sets the post author as the target; 2 (reply) copies the quoted text and
     * replaces a quoted image with a placeholder label. imginfor is read in every case, so
     * quoteInforModel must not be null.
     */
    private void SetDataComment(String By_critics_user_id, String By_critics_user_name, String comment_body, QuoteInforModel quoteInforModel, int isCome) {
        System.out.println("----SetDataComment  刷新");
        List<CommentInfor> chatModel=new ArrayList<CommentInfor>();
        CommentInfor infor = new CommentInfor();

        if(isCome==1){
            //直接评论
            infor.setBy_critics_user_id(By_critics_user_id);
            infor.setBy_critics_user_nickname(model.getPostsInfo().getUser_nickname());
        }else if (isCome==2){
            //回复其他评论
            infor.setBy_critics_user_id(By_critics_user_id);
            infor.setBy_critics_user_nickname(By_critics_user_name);
            //判断返回的列表集合内容
            if (quoteInforModel.getQuoteinfor().getQuote_comment_content()==null||quoteInforModel.getQuoteinfor().getQuote_comment_content().equals("")){
                System.out.println("--=========-------22222222");
                infor.setQuote_comment_content("");
            }else{
                System.out.println("--=========-------111111");
                infor.setQuote_comment_content(quoteInforModel.getQuoteinfor().getQuote_comment_content());
            }

            if (quoteInforModel.getQuoteinfor().getQuote_comment_img()==null||quoteInforModel.getQuoteinfor().getQuote_comment_img().equals("")){
                System.out.println("--=========-------444444444444");
                infor.setQuote_comment_img("");
            }else{
                System.out.println("--=========-------33333333333");
                infor.setQuote_comment_img("[图片]");
            }
            infor.setQuote_comment_id(quoteInforModel.getImginfor().getComment_id());
        }

        if (quoteInforModel.getImginfor().getComment_img()==null||quoteInforModel.getImginfor().getComment_img().equals("")){
            infor.setComment_img("");
        }else{
            infor.setComment_img(quoteInforModel.getImginfor().getComment_img());
        }
        //楼层数
        infor.setComment_floor(quoteInforModel.getImginfor().getComment_floor());
        // The author fields come from the logged-in user stored in MyAPPlication.
        infor.setCritics_user_head_img(MyAPPlication.user_head_img);//头像
        infor.setCritics_user_id(MyAPPlication.user_id);
        infor.setCritics_user_nickname(MyAPPlication.user_nickname);//名字
        infor.setComment_content(comment_body);//内容
        infor.setComment_id(quoteInforModel.getImginfor().getComment_id());//评论id
        //判断是否是在最后一个
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (lastItemPosition != 0) {
            // 定位到最后条
            mRecycleView.smoothScrollToPosition(adapter.getItemCount());
        }
        chatModel.add(infor);
        // Goes through getMultipleItemData so the new row gets type 1 or 2 from its comment_img.
        adapter.addData(getMultipleItemData(chatModel));
        MobclickAgent.onEvent(this,"square_comment");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with both request code and result code 19 are handled; data must then be
        // non-null. A missing isCome falls back to 0, which sets no reply target but still fills
        // the image, floor and id.
        if(requestCode==19&&resultCode==19){
            //返回
            String by_critics_user_id=data.getStringExtra("by_critics_user_id");
            String by_Critics_user_nickname=data.getStringExtra("by_Critics_user_nickname");
            String comment_content=data.getStringExtra("comment_content");
            QuoteInforModel quoteInforModel =(QuoteInforModel)data.getSerializableExtra("quoteInforModel");
            System.out.println(by_critics_user_id+"--by_critics_user_id--"+by_Critics_user_nickname+"--by_Critics_user_nickname--"+comment_content+"--comment_content--"+quoteInforModel+"--quoteInforModel");
            //其他回复
            int isCome=data.getIntExtra("isCome",0);
            SetDataComment(by_critics_user_id,by_Critics_user_nickname,comment_content,quoteInforModel,isCome);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter rises before the request, and a failed request does not lower it again.
        indexpage=indexpage+1;
        PushRefresh(posts_id,indexpage,10,2);
    }

    //分享文章接口
    private View.OnClickListener itemsOnClickShare = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The login check comes before dismiss, so a guest sees the prompt while the popup
            // stays open.
            if(MyAPPlication.user_id==null){
                Utility.IsLogin(SquareDetailsActivity.this,"请登录后再转发此帖子","登录");
                System.out.println("---------aaaa*****----////----gggg");
            }else{
                menuWindow_share.dismiss();
                MobclickAgent.onEvent(SquareDetailsActivity.this,"square_share");
                // Each button passes a different target code from 1 to 6 to Utility.appSharePaper,
                // always with 2 as the second argument and the loaded title and body.
                switch (v.getId()) {
                    case R.id.weixin://微信
                        Utility.appSharePaper(SquareDetailsActivity.this,posts_id,2,3,title,body);
                        break;
                    case R.id.friends://朋友圈
                        Utility.appSharePaper(SquareDetailsActivity.this,posts_id,2,4,title,body);
                        break;
                    case R.id.sina://新浪
                        Utility.appSharePaper(SquareDetailsActivity.this,posts_id,2,5,title,body);
                        break;
                    case R.id.zone://空间
                        Utility.appSharePaper(SquareDetailsActivity.this,posts_id,2,2,title,body);
                        break;
                    case R.id.qq://qq好友
                        Utility.appSharePaper(SquareDetailsActivity.this,posts_id,2,1,title,body);
                        break;
                    case R.id.link://复制链接
                        Utility.appSharePaper(SquareDetailsActivity.this,posts_id,2,6,title,body);
                        break;
                }
            }

        }
    };

    //收藏
    private void appCollectionPaper(String user_id,int posts_id,int collection_information_type) {
        // Adds the post to the user's collection with type 2. On state 1 the icon changes and
        // statecollection becomes false; errors change nothing.
        String data="{\"user_id\":\""+user_id+"\",\"posts_id\":"+posts_id+",\"collection_information_type\":"+collection_information_type+"}";
        RequestParams params=new RequestParams(NetworkUtils.appCollectionPaper);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println(params+"--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                {
                    try {
                        JSONObject json=new JSONObject(result);
                        int state = json.getInt("state");
                        if(state==1){
                            collection.setImageResource(R.mipmap.collection_true);
                            statecollection=false;
                            MobclickAgent.onEvent(SquareDetailsActivity.this,"square_collection");
                            ToastUtils.showToastLong(SquareDetailsActivity.this,"收藏成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //取消收藏
    public void appDeletePaper(int collection_information_id,int type) {
        // Removes the collection using the post id passed from onClick. On state 1 the icon resets
        // and statecollection becomes true, so the next click collects again. The toast uses the
        // application context.
        String data = "{\"user_id\":\""+MyAPPlication.user_id+"\",\"collection_information_id\":" +collection_information_id +",\"type\":"+type+"}";
        RequestParams params=new RequestParams(NetworkUtils.Deletecollection);
        params.setMultipart(true);
        params.addQueryStringParameter("data",data);
        System.out.println(params+"--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    int state=json.getInt("state");
                    if (state==1){
                        collection.setImageResource(R.mipmap.collection_false);
                        statecollection=true;
                        ToastUtils.showToastLong(MyAPPlication.getContext(),"已取消收藏");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
    public void onBackPressed() {
        // finish() is called before the default back handling, which also closes the activity.
        finish();
        super.onBackPressed();
    }
}
