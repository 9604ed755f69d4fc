/*
 * Shows one information article with its comment list. onCreate inflates a header view for the
 * article body, wires the bottom bar and a RecyclerView whose adapter carries that header, then
 * posts the article id to the details endpoint. Its success handler fills the header, loads the
 * first comment page and, for a logged-in user, sets the like and collection icons and the isClick
 * and statecollection flags that the click handlers read to choose between adding and removing.
 * Later comment pages arrive through the adapter's load-more callback, counted by the shared
 * indexpage field. Likes, comment likes, collection and its removal each post a hand-built JSON
 * string and change the UI only when the reply's state is 1; comments written on another screen
 * come back through onActivityResult and are added to the list locally.
 */
package cn.telmelin.health.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.InformationDetailsAdapter;
import cn.telmelin.health.model.CommentInfor;
import cn.telmelin.health.model.InformationDetailsModel;
import cn.telmelin.health.model.QuoteInforModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.DateUtils;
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
import com.umeng.socialize.UMShareAPI;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles its own bottom-bar clicks and is the adapter's load-more listener. It also registers as
 * a refresh listener, but findID disables the swipe layout, so pulling the list does not start a
 * refresh.
 */
public class InformationDetailsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Article id read from the launching intent (0 when the extra is absent) and sent as the
     * article key in every request this screen makes.
     */
    private int information_id;
    private TextView zan_count;
    private Dialog mDialog;
    /**
     * Article like count after the local +1 or -1 in onClick; this is the value addThumpup sends
     * to the server and shows on success.
     */
    private int changge_zan_number;
    /**
     * The three bottom-bar image views whose icons are swapped when the like, collection and share
     * states change.
     */
    private ImageView zan_img, collection,share;
    /**
     * isClick true means the next tap on the like area adds a like (type 1) and false means it
     * removes one (type 2). statecollection true means the next collection tap adds the article
     * and false means it removes it. Both are set from the details reply and flipped only in
     * success callbacks.
     */
    private boolean isClick = false, statecollection;
    private RecyclerView mRecycleView;
    /**
     * First page of comments taken from the details reply, used only when that reply is for page
     * 0.
     */
    private List<CommentInfor> conmment;
    /**
     * Comment like count after the local +1 or -1, handed to addCommentThumpup.
     */
    private int thumpup;
    private InformationDetailsAdapter detailsAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based comment page counter. The details request covers page 0, each load-more
     * increments it before asking, and a failed page decrements it again.
     */
    private int indexpage = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout title_R1, comment_r, R_zan;
    private TextView information_title, create_time, top, lableA, lableB, information_body, author;
    /**
     * label_name split on commas. Only one or two entries are shown; see the label branch in
     * postInformationDetails.
     */
    private String[] label;
    private String label_name, title, body;
    private View view,headView;
    private RelativeLayout show;
    /**
     * Pin flag from the details reply; the value 1 makes the marker text in the header visible.
     */
    private int top_state;
    /**
     * Kept as a field because itemsOnClickShare dismisses this popup after a share target is
     * picked.
     */
    private InformationDetails_share_popu menuWindow_share;
    /**
     * Parsed details reply. The like toggle changes its count in place, and the article comment
     * button sends it to SquareDetailsCommentActivity.
     */
    private InformationDetailsModel model;
    private ImageView back;
    private InformationDetails_comment_popu menuWindow_comment;

    /**
     * The header widgets are looked up on headView, not on the activity, because they live in the
     * separately inflated header layout. findID must run after the inflate, since it hands
     * headView to the adapter as its header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_details);
        Utility.gettitleColor(this, R.color.dot);

        // Inflated with no parent; the adapter attaches it as its header view later in findID.
        headView = View.inflate(this,R.layout.information_details_head,null);
        information_title = (TextView) headView.findViewById(R.id.information_title);
        create_time = (TextView) headView.findViewById(R.id.create_time);
        title_R1 = (RelativeLayout) headView.findViewById(R.id.title_R1);
        show = (RelativeLayout) headView.findViewById(R.id.show);
        view = headView.findViewById(R.id.view);
        top = (TextView) headView.findViewById(R.id.top);
        lableA = (TextView) headView.findViewById(R.id.lableA);
        lableB = (TextView) headView.findViewById(R.id.lableB);
        information_body = (TextView) headView.findViewById(R.id.information_body);
        author = (TextView) headView.findViewById(R.id.author);

        findID();

        // A missing extra gives 0, and the details request is still sent with that id.
        information_id = getIntent().getIntExtra("information_id", 0);
        System.out.println(information_id + "--------gggg-----information_id");
        // Loading dialog that the details callback closes on error, on a non-1 state and on a
        // successful page-0 load.
        mDialog = WeiboDialogUtils.createLoadingDialog(this, "数据获取中...");

        // indexpage is still 0 here, so this first call both requests page 0 and replaces the
        // adapter's data with the first comment page.
        postInformationDetails(indexpage);
    }

    /**
     * Binds the activity-layout views: the back button, the like area, collection, share, the
     * comment button and the comment list. It registers this activity as click listener for the
     * four bottom-bar actions so onClick can tell them apart by view id.
     */
    private void findID() {
        back = (ImageView) findViewById(R.id.back);
        R_zan = (RelativeLayout) findViewById(R.id.zan_count_R);
        R_zan.setOnClickListener(this);
        zan_count = (TextView) findViewById(R.id.zan_count);
        zan_img = (ImageView) findViewById(R.id.zan_img);
        collection = (ImageView) findViewById(R.id.collection);
        collection.setOnClickListener(this);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        comment_r = (RelativeLayout) findViewById(R.id.comment_r);
        comment_r.setOnClickListener(this);

        mRecycleView = (RecyclerView) findViewById(R.id.recycleView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // Disabled so no pull gesture reaches onRefresh; the later setRefreshing(false) calls only
        // clear any refresh indicator.
        mSwipeRefreshLayout.setEnabled(false);

        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayout.VERTICAL));

        // Vertical, non-reversed layout; the override keeps vertical scrolling switched on without
        // conditions.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        mRecycleView.setLayoutManager(linearLayoutManager);
        detailsAdapter = new InformationDetailsAdapter();
        mRecycleView.setAdapter(detailsAdapter);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the end of the list comes into view.
        detailsAdapter.setOnLoadMoreListener(this, mRecycleView);

        // The header goes before the comment rows, so the article body scrolls together with the
        // comments.
        detailsAdapter.addHeaderView(headView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the article id and indexpage as a JSON string built by concatenation, adding user_id
     * only when a user is logged in. The reply's collection and like flags are read only in that
     * case. The page_index field comes from the indexpage field, while the index parameter only
     * decides whether the comment list is replaced; onCreate passes 0 while indexpage is 0, so
     * both match on the first load.
     */
    private void postInformationDetails(final int index) {
        String data;
        if (MyAPPlication.user_id != null) {
            data = "{\"information_id\":" + information_id + ",\"page_index\":" + indexpage + ",\"user_id\":\"" + MyAPPlication.user_id + "\"}";
        } else {
            data = "{\"information_id\":" + information_id + ",\"page_index\":" + indexpage + "}";
        }

        // The JSON travels as a single query parameter named data on a multipart POST; unlike the
        // like and paging requests, no sign parameter is added.
        RequestParams params = new RequestParams(NetworkUtils.informationDetails);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "------------资讯下链接");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("shibai----");
                WeiboDialogUtils.closeDialog(mDialog);
                if (!Utility.isNetworkAvailable(InformationDetailsActivity.this)) {
                    ToastUtils.showToastLong(InformationDetailsActivity.this, "当前网络不可用，请检查是否有网络");
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }


            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    System.out.println(result + "-----------result");
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        // The header sections are set visible only on a state-1 reply.
                        title_R1.setVisibility(View.VISIBLE);
                        show.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                        // model stays null until this succeeds. The like toggle does nothing
                        // until then, and the article comment button passes it on as it is.
                        model = new Gson().fromJson(result, InformationDetailsModel.class);
                        // The comment list, label string, pin flag and title are all read from the
                        // nested infor and commentInfor parts of the parsed model.
                        conmment = model.getCommentInfor();
                        label_name = model.getInfor().getLabel_name();
                        top_state = model.getInfor().getInformation_top_state();
                        title = model.getInfor().getInformation_title();
                        information_title.setText(title);
                        // The raw creation time is turned into a relative-time string by
                        // DateUtils.getTimeDifference.
                        create_time.setText(DateUtils.getTimeDifference(model.getInfor().getInformation_create_time()));
                        // Only a pin state of 1 shows the marker; nothing here hides it again for
                        // other values.
                        if (top_state == 1) {
                            top.setVisibility(View.VISIBLE);
                            top.setText("置顶");
                        }
                        if(label_name!=null){
                            // Label example: "a" gives one entry, so only lableA shows "a"; "a,b"
                            // gives two, so lableA and lableB show "a" and "b"; "a,b,c" gives
                            // three, which matches neither branch, so no label is shown.
                            label = label_name.split(",");
                            if (label.length < 2&&label.length>0) {
                                lableA.setVisibility(View.VISIBLE);
                                lableA.setText(label[0]);
                            }
                            if (label.length > 1 && label.length < 3) {
                                lableA.setVisibility(View.VISIBLE);
                                lableB.setVisibility(View.VISIBLE);
                                lableA.setText(label[0]);
                                lableB.setText(label[1]);
                            }
                        }
                        body = model.getInfor().getInformation_content();
                        // The content string is rendered by the RichText library into the body
                        // TextView, not set as plain text.
                        RichText.from(body).into(information_body);
                        // The author line is made visible only when the reply carries an author.
                        if (model.getInfor().getInformation_author() != null) {
                            author.setVisibility(View.VISIBLE);
                            author.setText(model.getInfor().getInformation_author());
                        }

                        // The count text uses Utility.decimalPoint11. The icon is first reset to
                        // the not-liked image, and the logged-in branch below may switch it to the
                        // liked one.
                        zan_count.setText(Utility.decimalPoint11(model.getInfor().getInformation_thump_up_number()));
                        zan_img.setImageResource(R.mipmap.details_false);
                        // Child-click handling for the comment rows is registered here, after the
                        // first successful load, not in findID.
                        OnClickItem();
                        // Only an index-0 load replaces the adapter's data and closes the dialog;
                        // later pages go through PushRefresh instead.
                        if (index == 0) {
                            detailsAdapter.setNewData(conmment);
                            mSwipeRefreshLayout.setRefreshing(false);
                            WeiboDialogUtils.closeDialog(mDialog);
                        }

                        // For a logged-in user, is_infor_collection 0 shows the empty icon and
                        // sets statecollection so the next tap adds, and 1 does the opposite.
                        // is_infor_thumb_up sets the like icon and isClick the same way. Values
                        // other than 0 and 1 leave the flags as they were.
                        if (MyAPPlication.user_id != null) {
                            //判断是否收藏
                            if (model.getInfor().getIs_infor_collection() == 0) {
                                collection.setImageResource(R.mipmap.collection_false);
                                statecollection = true;
                            } else if (model.getInfor().getIs_infor_collection() == 1) {
                                collection.setImageResource(R.mipmap.collection_true);
                                statecollection = false;
                            }
                            //判断是否点赞
                            if (model.getInfor().getIs_infor_thumb_up() == 0) {
                                zan_img.setImageResource(R.mipmap.details_false);
                                isClick = true;
                            } else if (model.getInfor().getIs_infor_thumb_up() == 1) {
                                zan_img.setImageResource(R.mipmap.detailse_true);
                                isClick = false;
                            }
                        }

                    } else {
                        // Any state other than 1 closes the dialog and marks loading as ended, so
                        // the adapter stops requesting further pages.
                        mSwipeRefreshLayout.setRefreshing(false);
                        detailsAdapter.loadMoreEnd();
                        WeiboDialogUtils.closeDialog(mDialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Dispatches on the bottom-bar view id. The collection, comment and like actions first check
     * MyAPPlication.user_id and show a login prompt through Utility.IsLogin when it is null;
     * sharing checks login inside the popup's own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection:
                if (MyAPPlication.user_id == null) {
                    Utility.IsLogin(this, "请先登录", "登录");
                    System.out.println("---------aaaa*****----////----gggg");
                    break;
                }
                // The icon and statecollection change only in the request callbacks, after the
                // server answers with state 1; both requests pass type 1.
                if (!statecollection) {
                    appDeletePaper(information_id, 1);

                } else {
                    appCollectionPaper(MyAPPlication.user_id, information_id, 1);

                }
                break;

            case R.id.share:
                // A new popup is created on every tap and shown at the bottom centre, with
                // itemsOnClickShare handling its buttons.
                menuWindow_share = new InformationDetails_share_popu(InformationDetailsActivity.this, itemsOnClickShare);
                menuWindow_share.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.comment_r:
                if (MyAPPlication.user_id == null) {
                    Utility.IsLogin(this, "请登录后再发起评论", "登录");
                    break;
                }
                // clicktype 11 marks a comment on the article itself, while comment-row replies in
                // OnClickItem use 12. Request code 19 is what onActivityResult checks for a
                // returned comment.
                Intent intent = new Intent(InformationDetailsActivity.this, SquareDetailsCommentActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("posts_id", information_id);
                intent.putExtra("clicktype", 11);
                startActivityForResult(intent, 19);
                break;
            case R.id.zan_count_R:
                if (MyAPPlication.user_id == null) {
                    Utility.IsLogin(this, "请先登录", "登录");
                    System.out.println("---------aaaa*****----////----gggg");
                    break;
                }
                // The count lives in model, which stays null until the details have arrived.
                if (model == null) {
                    break;
                }
                // The model count is changed before the request and the new total is sent.
                // Example: 41 likes with isClick true becomes 42 and is sent with type 1; with
                // isClick false it becomes 40 and is sent with type 2.
                if (!isClick) {
                    model.getInfor().setInformation_thump_up_number(model.getInfor().getInformation_thump_up_number() - 1);
                    changge_zan_number = model.getInfor().getInformation_thump_up_number();
                    addThumpup(information_id, changge_zan_number, 2);
                } else {
                    model.getInfor().setInformation_thump_up_number(model.getInfor().getInformation_thump_up_number() + 1);
                    changge_zan_number = model.getInfor().getInformation_thump_up_number();
                    addThumpup(information_id, changge_zan_number, 1);
                }

                break;
        }
    }

    //recycleView点击事件
    private void OnClickItem() {
        // Reads the tapped comment from the adapter and acts on the child view id; every action
        // first requires a logged-in user.
        detailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                final CommentInfor comment = (CommentInfor) adapter.getItem(position);

                if (MyAPPlication.user_id == null) {
                    Utility.IsLogin(InformationDetailsActivity.this, "请先登录", "登录");
                } else {
                    switch (view.getId()) {
                        case R.id.userhead:
                            // Opens the commenter's dynamic page, passing their id and nickname
                            // under the Constant keys.
                            Intent intent = new Intent(InformationDetailsActivity.this, MyDynamicActivity.class);
                            System.out.println(comment.getCritics_user_id() + "---资讯--评论人的id");
                            intent.putExtra(Constant.Pass_id, comment.getCritics_user_id());
                            intent.putExtra(Constant.Pass_name, comment.getCritics_user_nickname());
                            startActivity(intent);
                            break;
                        case R.id.text_comment:
                            if (MyAPPlication.user_id == null) {
                                Utility.IsLogin(InformationDetailsActivity.this, "请登录后再发起评论", "登录");
                                break;
                            }
                            // A reply to a comment passes the comment object itself as "model"
                            // with clicktype 12. The same request code 19 means the reply returns
                            // through onActivityResult like an article comment does.
                            Intent intent_details = new Intent(InformationDetailsActivity.this, SquareDetailsCommentActivity.class);
                            intent_details.putExtra("model", comment);
                            intent_details.putExtra("posts_id", information_id);
                            intent_details.putExtra("clicktype", 12);
                            startActivityForResult(intent_details, 19);
                            break;
                        case R.id.comment_img_show:
                            // The viewer expects a list, so the single comment image is wrapped in
                            // a one-element ArrayList.
                            ArrayList<String> list = new ArrayList<>();
                            list.add(comment.getComment_img());
                            Intent intentPicture = new Intent(InformationDetailsActivity.this, ShowPhotoActivity.class);
                            intentPicture.putStringArrayListExtra("list", list);
                            startActivity(intentPicture);
                            break;
                        case R.id.comment_zan:
                            // is_comment_thumb_up 0 adds one and sends type 1; 1 removes one and
                            // sends type 2; any other value sends nothing. Example: 999 likes when
                            // not yet liked becomes 1000, which addCommentThumpup shows in the K
                            // form.
                            if (comment.getIs_comment_thumb_up() == 0) {
                                comment.setComment_thump_up_number(comment.getComment_thump_up_number() + 1);
                                thumpup = comment.getComment_thump_up_number();
                                addCommentThumpup(comment, comment.getComment_id(), information_id, thumpup, 1, view);
                            } else if (comment.getIs_comment_thumb_up() == 1) {
                                comment.setComment_thump_up_number(comment.getComment_thump_up_number() - 1);
                                thumpup = comment.getComment_thump_up_number();
                                addCommentThumpup(comment, comment.getComment_id(), information_id, thumpup, 2, view);
                            }
                            break;
                        case R.id.critics_comment:
                            if (MyAPPlication.user_id == null) {
                                Utility.IsLogin(InformationDetailsActivity.this, "请登录后再发起评论", "登录");
                                break;
                            }
                            // Same reply flow as text_comment: the comment is the model, clicktype
                            // 12 and request code 19.
                            Intent intent_comment = new Intent(InformationDetailsActivity.this, SquareDetailsCommentActivity.class);
                            intent_comment.putExtra("model", comment);
                            intent_comment.putExtra("posts_id", information_id);
                            intent_comment.putExtra("clicktype", 12);
                            startActivityForResult(intent_comment, 19);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {
        indexpage++;
        PushRefresh(information_id, indexpage, 1);
    }

    /**
     * Posts the new article like total with the sign parameter; user_id and type are added only
     * when a user is logged in. On state 1, type 1 shows the liked icon and clears isClick, and
     * type 2 shows the plain icon and sets it, so the next tap does the reverse.
     */
    private void addThumpup(final int information_id, final int thumpup, final int type) {


        String data;
        if (MyAPPlication.user_id != null) {
            data = "{\"information_id\":" + information_id + ",\"information_thump_up_number\":" + thumpup + ",\"user_id\":\"" + MyAPPlication.user_id + "\",\"type\":" + type + "}";
        } else {
            data = "{\"information_id\":" + information_id + ",\"information_thump_up_number\":" + thumpup + "}";
        }

        RequestParams params = new RequestParams(NetworkUtils.informationddThumpup);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------咨询");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the icon, flag and count text stay as they were.
                System.out.println("-----thumpup  fail");
            }


            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        if (type == 1) {
                            MobclickAgent.onEvent(InformationDetailsActivity.this, "information_real_click_zan");
                            zan_img.setImageResource(R.mipmap.detailse_true);
                            isClick = false;
                            ToastUtils.showToastLong(InformationDetailsActivity.this, "点赞成功");
                        } else if (type == 2) {
                            zan_img.setImageResource(R.mipmap.details_false);
                            isClick = true;
                            ToastUtils.showToastLong(InformationDetailsActivity.this, "已取消点赞");
                        }

                        // Totals of 1000 or more are shown as the integer from
                        // Utility.decimalPoint followed by K; smaller totals are shown as is, for
                        // example 999 shows 999.
                        if (thumpup >= 1000) {
                            int count = Utility.decimalPoint(thumpup);
                            zan_count.setText(count + "K");
                        } else {
                            zan_count.setText(thumpup + "");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //评论点赞
    private void addCommentThumpup(final CommentInfor comment, final int comment_id, final int comment_article_id, final int comment_thump_up_number, final int type, final View view) {
        // Sends a comment like change with the comment id, the article id and the new count,
        // adding sign, user_id and type the same way addThumpup does. The comment object and the
        // tapped view are passed in so the success callback can update that row.
        String data;
        if (MyAPPlication.user_id != null) {
            data = "{\"comment_id\":" + comment_id + ",\"comment_article_id\":" + comment_article_id + ",\"comment_thump_up_number\":" + comment_thump_up_number + ",\"user_id\":\"" + MyAPPlication.user_id + "\",\"type\":" + type + "}";
        } else {
            data = "{\"comment_id\":" + comment_id + ",\"comment_article_id\":" + comment_article_id + ",\"comment_thump_up_number\":" + comment_thump_up_number + "}";
        }

        RequestParams params = new RequestParams(NetworkUtils.informationaddCommentThumpup);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println("addCommentThumpup---params----" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("------shibai----111");
            }


            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    System.out.println(state + "-------addCommentThumpup");
                    if (state == 1) {
                        // The count TextView is looked up inside the tapped comment_zan view, so
                        // zan_number must be a descendant of that view in the row layout.
                        TextView text = (TextView) view.findViewById(R.id.zan_number);
                        if (type == 1) {
                            if (comment_thump_up_number >= 1000) {
                                int count = Utility.decimalPoint(comment_thump_up_number);
                                text.setText(count + "K");
                            } else {
                                text.setText(comment_thump_up_number + "");
                            }
                            // The liked flag on the comment object changes only here, on success,
                            // so the next tap on the same row sends the opposite type.
                            comment.setIs_comment_thumb_up(1);
                            MobclickAgent.onEvent(InformationDetailsActivity.this, "information_comment_real_click_zan");
                            ToastUtils.showToastLong(InformationDetailsActivity.this, "评论点赞成功");
                        } else if (type == 2) {
                            if (comment_thump_up_number >= 1000) {
                                int count = Utility.decimalPoint(comment_thump_up_number);
                                text.setText(count + "K");
                            } else {
                                text.setText(comment_thump_up_number + "");
                            }
                            ToastUtils.showToastLong(InformationDetailsActivity.this, "已取消评论点赞");
                            comment.setIs_comment_thumb_up(0);
                        }
                        // Rebinding every row makes the adapter redraw from the updated comment
                        // objects.
                        detailsAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Requests one page of comments for the article from the paging endpoint, with user_id
     * included when logged in. A state-1 reply is appended and loading is marked complete; a
     * state-0 reply marks loading as ended. Any other state changes nothing.
     */
    private void PushRefresh(int comment_article_id, int page_index, int comment_type) {
        String data;
        if (MyAPPlication.user_id != null) {
            data = "{\"comment_article_id\":" + comment_article_id + ",\"page_index\":" + page_index + ",\"comment_type\":" + comment_type + ",\"user_id\":\"" + MyAPPlication.user_id + "\"}";
        } else {
            data = "{\"comment_article_id\":" + comment_article_id + ",\"page_index\":" + page_index + ",\"comment_type\":" + comment_type + "}";
        }

        RequestParams params = new RequestParams(NetworkUtils.informationupRefresh);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed page steps indexpage back, so the retry from the adapter's load-more
                // failure state asks for the same page again.
                System.out.println("*-****----------" + ex);
                // Pairs with the increment in onLoadMoreRequested so the counter again names the
                // last page that did load.
                indexpage--;
                detailsAdapter.loadMoreFail();
            }


            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    System.out.println("-----result***" + result);
                    int state = json.getInt("state");
                    if (state == 1) {//加载数据
                        System.out.println(state + "--------1111state");

                        // The anonymous TypeToken subclass keeps the generic type
                        // ResponseObject<List<CommentInfor>> for Gson, which a plain class literal
                        // cannot express.
                        ResponseObject<List<CommentInfor>> commentInforResponse = new GsonBuilder().create().fromJson(result, new TypeToken<ResponseObject<List<CommentInfor>>>() {
                        }.getType());

                        List<CommentInfor> commentInfors = commentInforResponse.getDatas();
                        // indexpage is at least 1 whenever this runs from onLoadMoreRequested, so
                        // pages are appended after the first one, not replacing it.
                        if (indexpage != 0) {
                            System.out.println("----------1117777");
                            detailsAdapter.addData(commentInfors);
                            detailsAdapter.loadMoreComplete();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                    } else if (state == 0) {
                        System.out.println("else-----------");
                        mSwipeRefreshLayout.setRefreshing(false);
                        detailsAdapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("-----eeee----" + e);
                }
            }
        });
    }


    /**
     * Builds a comment row locally from the values returned by SquareDetailsCommentActivity and
     * the logged-in user's cached profile, and appends it without asking the server. isCome 1
     * clears the reply target's nickname. isCome 2 fills the target id and name and the quoted
     * text, and replaces a quoted image with a fixed placeholder label.
     */
    private void SetDataComment(String By_critics_user_id, String By_critics_user_name, String comment_body, QuoteInforModel quoteInforModel, int isCome) {

        CommentInfor infor = new CommentInfor();
        if (isCome == 1) {
            infor.setBy_critics_user_nickname("");
        } else if (isCome == 2) {
            infor.setBy_critics_user_id(By_critics_user_id);
            infor.setBy_critics_user_nickname(By_critics_user_name);
            if (quoteInforModel.getQuoteinfor().getQuote_comment_content() != null && !quoteInforModel.getQuoteinfor().getQuote_comment_content().equals("")) {
                infor.setQuote_comment_content(quoteInforModel.getQuoteinfor().getQuote_comment_content());
            } else {
                infor.setQuote_comment_content("");
            }
            if (quoteInforModel.getQuoteinfor().getQuote_comment_img() != null && !quoteInforModel.getQuoteinfor().getQuote_comment_img().equals("")) {
                infor.setQuote_comment_img("[图片]");
            } else {
                infor.setQuote_comment_img("");
            }

        }
        // Floor, image and comment id come from getImginfor in every case, so quoteInforModel and
        // its imginfor must be present whatever isCome is.
        infor.setComment_floor(quoteInforModel.getImginfor().getComment_floor());

        if (quoteInforModel.getImginfor().getComment_img() != null && !quoteInforModel.getImginfor().getComment_img().equals("")) {
            infor.setComment_img(quoteInforModel.getImginfor().getComment_img());
        } else {
            infor.setComment_img("");
        }

        infor.setCritics_user_head_img(MyAPPlication.user_head_img);
        infor.setCritics_user_id(MyAPPlication.user_id);
        infor.setCritics_user_nickname(MyAPPlication.user_nickname);
        infor.setComment_content(comment_body);
        infor.setComment_id(quoteInforModel.getImginfor().getComment_id());


        // When the last visible position is 0, only the header is on screen and the list is not
        // moved. Otherwise it scrolls toward the position equal to the item count taken before the
        // new row is added.
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

        if (lastItemPosition != 0) {
            int lastPost = detailsAdapter.getItemCount();
            mRecycleView.smoothScrollToPosition(lastPost);
        }


        // Added at the end of the adapter's data, after any comment pages already loaded.
        detailsAdapter.addData(infor);

        MobclickAgent.onEvent(InformationDetailsActivity.this, "information_comment");

    }


    /**
     * Every result is passed to UMShareAPI first, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


        // Only request 19 answered with result 17 adds a row, and data must be non-null then. A
        // missing isCome defaults to 0, in which case SetDataComment sets no reply-target fields.
        if (requestCode == 19 && resultCode == 17) {

            String by_critics_user_id = data.getStringExtra("by_critics_user_id");
            String by_Critics_user_nickname = data.getStringExtra("by_Critics_user_nickname");
            String comment_content = data.getStringExtra("comment_content");
            QuoteInforModel quoteInforModel = (QuoteInforModel) data.getSerializableExtra("quoteInforModel");
            System.out.println(by_critics_user_id + "--by_critics_user_id--" + by_Critics_user_nickname + "--by_Critics_user_nickname--" + comment_content + "--comment_content--" + quoteInforModel + "--quoteInforModel");
            int isCome = data.getIntExtra("isCome", 0);
            SetDataComment(by_critics_user_id, by_Critics_user_nickname, comment_content, quoteInforModel, isCome);

        }
    }


    //分享
    private View.OnClickListener itemsOnClickShare = new View.OnClickListener() {

        // Asks for login when no user is set and otherwise dismisses the popup and logs a share
        // event. Each target button passes the article id, the value 1 and its own integer to
        // Utility.appSharePaper, together with the title and body from the last successful details
        // load.
        public void onClick(View v) {

            if(MyAPPlication.user_id==null){
                Utility.IsLogin(InformationDetailsActivity.this,"请登录后再发起分享此文章","登录");
            }else {
                menuWindow_share.dismiss();
                MobclickAgent.onEvent(InformationDetailsActivity.this, "information_share");

                switch (v.getId()) {
                    case R.id.weixin:
                        Utility.appSharePaper(InformationDetailsActivity.this, information_id, 1, 3,title, body);

                        break;
                    case R.id.friends:
                        Utility.appSharePaper(InformationDetailsActivity.this, information_id, 1, 4,title, body);
                        break;
                    case R.id.sina:
                        Utility.appSharePaper(InformationDetailsActivity.this, information_id, 1, 5,title, body);
                        break;
                    case R.id.zone:
                        Utility.appSharePaper(InformationDetailsActivity.this, information_id, 1, 2,title, body);
                        break;
                    case R.id.qq:
                        Utility.appSharePaper(InformationDetailsActivity.this, information_id, 1, 1,title, body);
                        break;
                    case R.id.link:
                        Utility.appSharePaper(InformationDetailsActivity.this, information_id, 1, 6, title, body);
                        break;
                    default:
                        break;
                }
            }

        }

    };

    //收藏
    private void appCollectionPaper(String user_id, int information_id, int collection_information_type) {
        // Adds the article to the user's collection. The user id is quoted as a JSON string and no
        // sign parameter is sent. Errors are ignored; on state 1 the filled icon is shown and
        // statecollection is cleared, so the next tap removes the article.
        String data;
        data = "{\"user_id\":\"" + user_id + "\",\"information_id\":" + information_id + ",\"collection_information_type\":" + collection_information_type + "}";
        RequestParams params = new RequestParams(NetworkUtils.appCollectionPaper);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }


            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    System.out.println(result + "---------ggghhhh");
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    System.out.println(state + "-------aaaaaaaaa");
                    if (state == 1) {
                        MobclickAgent.onEvent(InformationDetailsActivity.this, "information_collection");
                        collection.setImageResource(R.mipmap.collection_true);
                        statecollection = false;
                        ToastUtils.showToastLong(InformationDetailsActivity.this, "收藏成功");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The article id goes out as collection_information_id with the type from onClick. On state 1
     * the empty icon is shown and statecollection is set, so the next tap adds again; the toast
     * uses the application context, not the activity.
     */
    public void appDeletePaper(int collection_information_id, final int type) {
        String data = "{\"user_id\":\"" + MyAPPlication.user_id + "\",\"collection_information_id\":" + collection_information_id + ",\"type\":" + type + "}";
        RequestParams params = new RequestParams(NetworkUtils.Deletecollection);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------888888------9999");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }


            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        collection.setImageResource(R.mipmap.collection_false);
                        statecollection = true;
                        ToastUtils.showToastLong(MyAPPlication.getContext(), "已取消收藏");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
