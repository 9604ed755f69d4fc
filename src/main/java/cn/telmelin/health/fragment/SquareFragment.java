/*
 * Builds the square page: onCreateView inflates the layout and fires two independent POST
 * requests, one for the channel list and one for the banner images. When the channel reply
 * arrives, the pager, tab strip and toolbar buttons are wired, and each tab gets a custom view
 * whose clicks track the selected channel in shared fields. A second tap on the already chosen
 * channel opens a filter popup. Both popup picks and results from the release screen are passed on
 * as broadcasts keyed by channel id. The banner is filled separately once its own reply arrives,
 * so the two requests may complete in either order.
 */
package cn.telmelin.health.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telmelin.health.CallBack.ClassificationPOPWindowCallBackListener;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.SquareSectionsPagerAdapter;
import cn.telmelin.health.model.ChannelModel;
import cn.telmelin.health.model.ShufflingModel;
import cn.telmelin.health.tools.AnimatorUtil;
import cn.telmelin.health.tools.AppBarStateChangeListener;
import cn.telmelin.health.tools.ChangeSystemFont;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.FlyBanner;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.WhtCircleImg;
import cn.telmelin.health.tools.popuWindows.Square_classification;
import cn.telmelin.health.tools.statusbar.StatusBarUtil;
import cn.telmelin.health.ui.LoadPictureActivity;
import cn.telmelin.health.ui.SearchActivity;
import cn.telmelin.health.ui.SquareReleaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**广场主页*/

public class SquareFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Parsed channel reply; tab views read names, images and ids from it by tab index, so it must
     * keep the same order as list_channel.
     */
    LinkedList<ChannelModel> channels;
    private View view;
    private FlyBanner mBannerNet;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    TextView text;
    private Square_classification classification;
    private ImageView release;
    private CoordinatorLayout coordinatorLayout;
    private ImageView search;
    /**
     * list and jumplist are filled in the same loop, so index i of one matches index i of the
     * other; the banner click relies on that pairing.
     */
    private List<String> list; //图片的网络路径
    private List<String> jumplist; //跳转的网络路径
    /**
     * Channel ids as strings, handed to the pager adapter and built in the same order as channels.
     */
    private List<String> list_channel;//标签部分数据
    //标签筛选所用到的参数
    private int secondarys = -1, secondaryd = -1;
    /**
     * Only a first tap on channel 29 or 30 stores the id here, and channel 28 resets it to 0.
     * Other ids leave it unchanged, so the popup branch is reached again only for the last channel
     * stored here.
     */
    private int chooseChannel = 0;//当前选中标签的ID,再次点击时弹出筛选
    /**
     * Passed to the popup together with secondarys and secondaryd, which hold the last ids picked
     * for channels 30 and 29. They start at -1, are reset to 0 by a first tap or a pick of -19,
     * and are set to 1 for any other pick. allcolorsh follows channel 30 and allcoloryw follows
     * channel 29.
     */
    private int allcolorsh = -1, allcoloryw = -1;
    AppBarLayout appbar;
    private Toolbar toolbar;
    /**
     * Recorded on the first app bar state change rather than here, because the tab strip has no
     * measured height while onCreateView runs; 0 means not yet recorded.
     */
    int tableLayoutHeight = 0;//tabLayout的初始高度

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fg_square, container, false);
        mBannerNet = (FlyBanner) view.findViewById(R.id.flybanner);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        // The same transparency call is repeated when the filter popup is dismissed, after
        // Utility.gettitleColor was applied on opening it.
        ChangeSystemFont.SetStatusbarTransparent(getActivity());//修改状态栏的顔色
        //魅族的状态栏
        ChangeSystemFont.setMeizuStatusBarDarkIcon(getActivity(), true);
        //小米的状态栏
        ChangeSystemFont.setMiuiStatusBarDarkMode(getActivity(), true);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Neither request blocks. The pager, tabs, release and search buttons and the banner are
        // set up only inside the callbacks, so the buttons have no listeners until the channel
        // reply arrives.
        channelPost();//标签Post
        shufflingPost();//轮播图Post
        return view;
    }

    //所要做的初始化操作
    private void findinit() {
        // Called only from the channel callback after list_channel is filled, because the pager
        // adapter is built from it. setupWithViewPager then creates the tabs whose custom views
        // channelPost sets right after this returns.
        release = (ImageView) view.findViewById(R.id.releasetext);
        search = (ImageView) view.findViewById(R.id.search);
        //设置tablaout和viewPager
        mViewPager = (ViewPager) view.findViewById(R.id.ucvp);
        mViewPager.setAdapter(new SquareSectionsPagerAdapter(getChildFragmentManager(), list_channel));
        tabLayout=(TabLayout)view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //全部的发起评论
        fabu();
        search();
    }

    //搜索
    private void search() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }


    //网络图片的轮播
    private void initNetBanner() {
        // The banner position indexes jumplist directly, so a click on position 0 opens
        // jumplist.get(0) in LoadPictureActivity with type 19.
        mBannerNet.setImagesUrl(list);
        mBannerNet.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), LoadPictureActivity.class);
                intent.putExtra("web", jumplist.get(position));
                intent.putExtra("type", 19);
                startActivity(intent);
            }
        });
    }

    /***
     * 轮播图片
     */
    private void shufflingPost() {
        // The filter is a JSON string sent as the data query parameter beside the sign;
        // channelPost uses the same request shape.
        String data = "{\"showarea\":\"2\"}";
        RequestParams params = new RequestParams(NetworkUtils.shuffling);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply's data field holds a JSON array as a string, which Gson turns into
                    // ShufflingModel objects. Only JSONException is caught here; an exception
                    // raised by Gson on a malformed array is not.
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    String data = json.getString("data");
                    Type listype = new TypeToken<LinkedList<ShufflingModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    LinkedList<ShufflingModel> shuffling = gson.fromJson(data, listype);
                    // Fresh lists are built on each reply, so the banner is set from the new data
                    // rather than appended to.
                    list = new ArrayList<>();
                    jumplist = new ArrayList<>();
                    for (ShufflingModel shufflingModel : shuffling) {
                        list.add(shufflingModel.getShuffling_img_address());
                        jumplist.add(shufflingModel.getShuffling_jump_address());
                    }
                    /**轮播的初始化和点击事件*/
                    initNetBanner();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure only prints to stdout, and no banner images are set.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("shibai----------");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                //取消异常
            }

            @Override
            public void onFinished() {
                System.out.println("请求完成");
            }
        });
    }

    /**
     * 标签部分的网络请求
     **/
    private void channelPost() {

        // Same request shape as shufflingPost, filtered by channel_type 2 instead.
        String data = "{\"channel_type\":\"2\"}";
        RequestParams params = new RequestParams(NetworkUtils.channel);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        //网络请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("chenggong");
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    String data = json.getString("data");
                    Type listype = new TypeToken<LinkedList<ChannelModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // channels keeps server order, and index i becomes tab i.
                    channels = gson.fromJson(data, listype);
                    list_channel = new ArrayList<>();
                    for (ChannelModel channelModel : channels) {
                        list_channel.add(channelModel.getChannel_id() + "");
                    }
                    /**进行viewpager,tablayout等初始化*/
                    findinit();
                    // Runs after findinit so the tabs already exist; each tab's default view is
                    // replaced by one built from channels at the same index.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        tab.setCustomView(getTabItemView(i, channels));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("shibai11111111111-----" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                //取消异常
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //得到子模块的标题
    private View getTabItemView(final int position, final List<ChannelModel> list) {
        // The position is stored as the tag so the click handler can read it back from the clicked
        // view. The arrow is hidden for channel 28 and shown for all others.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.information_tabview, null);
        view.setTag(position);
        text = (TextView) view.findViewById(R.id.text);
        final ImageView jiantou = (ImageView) view.findViewById(R.id.jiantou);
        //如果ID等于28就没有子标签就把顶部的直接去掉即可
        if (list.get(position).getChannel_id() == 28) {
            jiantou.setVisibility(View.GONE);
        } else {
            jiantou.setVisibility(View.VISIBLE);
        }
        // Example: a first tap on channel 30 stores chooseChannel = 30, resets both secondary ids
        // to -1 and both flags to 0, and broadcasts -19 for channel 30. A second tap on the same
        // tab finds chooseChannel == 30 and opens the popup instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                final int channelID = list.get(position).getChannel_id();
                /**如果ID等于28就没有子标签就把顶部的直接去掉即可*/
                if (channelID == 28) {
                    jiantou.setVisibility(View.GONE);
                } else {
                    jiantou.setVisibility(View.VISIBLE);
                }
                mViewPager.setCurrentItem(position);
                if (chooseChannel == channelID) {
                    Utility.gettitleColor(getActivity(), R.color.status_bar_cannel);
                    // The popup receives the current filter state. A pick for channel 30 updates
                    // secondarys and allcolorsh, and a pick for 29 updates secondaryd and
                    // allcoloryw; each pick is broadcast to that channel. Picks for any other
                    // channel change nothing.
                    classification = new Square_classification(getActivity(), new ClassificationPOPWindowCallBackListener() {
                        @Override
                        public void getClassificationid(int id, String name) {
                            if (channelID == 30) {
                                secondarys = id;
                                if (id == -19) {
                                    allcolorsh = 0;
                                    SendBroadcast(channelID, -19);
                                } else {
                                    allcolorsh = 1;
                                    SendBroadcast(channelID, id);
                                }
                            } else if (channelID == 29) {
                                secondaryd = id;
                                if (id == -19) {
                                    allcoloryw = 0;
                                    SendBroadcast(channelID, -19);
                                } else {
                                    allcoloryw = 1;
                                    SendBroadcast(channelID, id);
                                }
                            }
                        }
                    }, channelID, secondarys, secondaryd, allcolorsh, allcoloryw);
                    //popwindow消失的监听
                    classification.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ChangeSystemFont.SetStatusbarTransparent(getActivity());
                        }
                    });
                    classification.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mViewPager.setCurrentItem(position);
                } else {
                    if (channelID == 30) {
                        secondarys = -1;
                        secondaryd = -1;
                        allcolorsh = 0;
                        allcoloryw = 0;
                        chooseChannel = channelID;
                        SendBroadcast(channelID, -19);
                        mViewPager.setCurrentItem(position);
                    } else if (channelID == 29) {
                        secondarys = -1;
                        secondaryd = -1;
                        allcolorsh = 0;
                        allcoloryw = 0;
                        chooseChannel = channelID;
                        SendBroadcast(channelID, -19);
                        mViewPager.setCurrentItem(position);
                    } else if(channelID==28){
                        secondarys = -1;
                        secondaryd = -1;
                        allcolorsh = 0;
                        allcoloryw = 0;
                        chooseChannel=0;
                    }
                }

            }
        });
        TextView textView = (TextView) view.findViewById(R.id.tabname);
        WhtCircleImg imgView = (WhtCircleImg) view.findViewById(R.id.tabimg);
        textView.setText(list.get(position).getChannel_name());
        InformationAuxiliary.display(imgView, list.get(position).getChannel_img(), true);

        /*改变标签的背景**/
        huadong();
        return view;
    }


    //发布一个广播
    private void SendBroadcast(int firstID, int secondID) {
        // The action is the prefix plus the channel id, so channel 29 gives "a.b.c.d.29" and only
        // receivers registered for that action get it. The second id travels under
        // Constant.share_id. It is sent through the application context, so it does not depend on
        // the fragment being attached.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.share_id, secondID);
        intent.setAction("a.b.c.d." + firstID);
        MyAPPlication.getContext().sendBroadcast(intent);
    }

    //tabs的高度变色
    private void scrollerChannelLayoutChangeHeight(boolean hight, String color) {
        // When hight is true, the strip grows by the status bar height over 500 ms; for example,
        // 120 px plus a 60 px bar animates from 120 to 180. Otherwise the layout height is set
        // back to tableLayoutHeight. The color string must be in a form Color.parseColor accepts.
        AppBarLayout.LayoutParams linearParams = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();
        int statusBarHeight = 0;
        if (hight) {
            statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
            AnimatorUtil.animHeightToView(tabLayout, tableLayoutHeight, tableLayoutHeight + statusBarHeight, statusBarHeight, 500);
        } else {
            linearParams.height = tableLayoutHeight;
            AnimatorUtil.animHeightToView(tabLayout, tableLayoutHeight + statusBarHeight, tableLayoutHeight, 0, 500);
        }
        tabLayout.setBackgroundColor(Color.parseColor(color));//2.修改顔色效果
    }


    /**
     * TABBLAOUT变色
     */
    private void huadong() {
        // The collapsed state grows the strip and tints it #efefef. Any state other than expanded
        // or collapsed resets it to white, and the expanded state changes nothing.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (tableLayoutHeight == 0)
                    tableLayoutHeight = tabLayout.getHeight();
                if (state == State.EXPANDED) {
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    scrollerChannelLayoutChangeHeight(true, "#efefef");
                } else {
                    //中间状态
                    scrollerChannelLayoutChangeHeight(false, "#ffffff");
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    //全局跳转模块的发起评论
    private void fabu() {
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user_id shows the login prompt. Otherwise the release screen opens with
                // request code 19, which onActivityResult matches.
                if (MyAPPlication.user_id == null)
                    Utility.IsLogin(getActivity(), "请登录后再发起评论", "登录");
                else {
                    Intent intent = new Intent(getActivity(), SquareReleaseActivity.class);
                    startActivityForResult(intent, 19);
                }
            }
        });
    }

    /**
     * 全部模块的标签发起筛选
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 19 comes from the release screen. Result 29 selects page 2 and stores the
        // classification in secondaryd; result 30 selects page 1 and stores it in secondarys,
        // matching the popup's channel mapping. The classification is then broadcast to the
        // returned channel, and missing extras default to 0.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19 && resultCode == 29) {
            int channeId = data.getIntExtra("channeId", 0);
            int classificationId = data.getIntExtra("classificationId", 0);
            secondaryd = classificationId;
            mViewPager.setCurrentItem(2);
            SendBroadcast(channeId, classificationId);
        } else if (requestCode == 19 && resultCode == 30) {
            int channeId = data.getIntExtra("channeId", 0);
            int classificationId = data.getIntExtra("classificationId", 0);
            secondarys = classificationId;
            mViewPager.setCurrentItem(1);
            SendBroadcast(channeId, classificationId);
        }
    }
}
