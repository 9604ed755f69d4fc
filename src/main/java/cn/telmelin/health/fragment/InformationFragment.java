/*
 * Builds a screen with an image carousel above a swipeable, tabbed list of channels. onCreateView
 * starts two independent POST requests to fill them. The channel reply fills the parallel name,
 * icon and id lists. findinit then binds a pager adapter over the ids and links the TabLayout to
 * it, and each resulting tab gets a custom view with a title and a round icon. The carousel reply
 * fills parallel image and link lists that the banner and its click handler read by the same
 * position. Collapsing the app bar grows and tints the tab strip, and leaving the collapsed state
 * shrinks it back.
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
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telmelin.health.R;
import cn.telmelin.health.adapter.InforamtionSectionsPagerAdapter;
import cn.telmelin.health.model.ChannelModel;
import cn.telmelin.health.model.ShufflingModel;
import cn.telmelin.health.tools.AnimatorUtil;
import cn.telmelin.health.tools.AppBarStateChangeListener;
import cn.telmelin.health.tools.ChangeSystemFont;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.FlyBanner;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.WhtCircleImg;
import cn.telmelin.health.tools.statusbar.StatusBarUtil;
import cn.telmelin.health.ui.LoadPictureActivity;
import cn.telmelin.health.ui.SearchActivity;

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

public class InformationFragment extends Fragment {

    private View view;
    private TabLayout tabLayout;
    TextView text;
    LinearLayout line;
    private FlyBanner mBannerNet;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Carousel image URLs, rebuilt on each carousel reply; jumplist holds the link for the same
     * index.
     */
    private List<String> list;
    private List<String> jumplist;
    private Toolbar toolbar;
    AppBarLayout appbar;
    /**
     * Zero means the tab strip height has not been measured yet; it is captured on the first app
     * bar state change.
     */
    int tableLayoutHeight = 0;
    private ViewPager mViewPager;
    /**
     * Parallel lists, one entry per channel in reply order; channel_id feeds the pager adapter as
     * strings.
     */
    private List<String> channel_name;
    private List<String> channel_icon;
    private List<String> channel_id;
    /**
     * Array copies of the names and icons, indexed by tab position in getTabItemView.
     */
    private String[] name;
    private String[] icon;
    private ImageView search;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fg_information, container, false);
        mBannerNet = (FlyBanner) view.findViewById(R.id.flybanner);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        // The status bar is made transparent with dark icons because the layout draws beneath it.
        ChangeSystemFont.SetStatusbarTransparent(getActivity());
        ChangeSystemFont.setMeizuStatusBarDarkIcon(getActivity(), true);//修改魅族状态栏字体颜色
        ChangeSystemFont.setMiuiStatusBarDarkMode(getActivity(), true);//修改小米状态栏字体颜色
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The two requests run independently and either may finish first; each success handler
        // touches only its own views.
        channelPost();
        shufflingPost();
        return view;
    }

    /**
     * 初始化tab
     */
    private void findinit() {
        search = (ImageView) view.findViewById(R.id.search);
        mViewPager = (ViewPager) view.findViewById(R.id.ucvp);
        // channel_id must already be filled, so this runs only from the channel request's success
        // path.
        mViewPager.setAdapter(new InforamtionSectionsPagerAdapter(getChildFragmentManager(), channel_id));
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Linking creates one tab per adapter page, so the tab count follows the number of channel
        // ids.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        search();
    }

    /**
     * 加载轮播
     */
    private void initNetBanner() {
        // list is set by shufflingPost just before this call.
        mBannerNet.setImagesUrl(list);
        mBannerNet.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(getActivity(), "all_banner");
                Intent intent = new Intent(getActivity(), LoadPictureActivity.class);
                // position indexes jumplist, which is filled in the same loop as list, so image
                // and link stay aligned.
                intent.putExtra("web", jumplist.get(position));
                intent.putExtra("type", 19);
                startActivity(intent);

            }
        });
    }

    //头部广告轮播
    private void shufflingPost() {
        // The filter is sent as a JSON string in the "data" query parameter, next to the "sign"
        // value.
        String data = "{\"showarea\":\"1\"}";
        RequestParams params = new RequestParams(NetworkUtils.shuffling);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("shibai----------");
            }

            @Override
            public void onFinished() {
                System.out.println("请求完成");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getInt and getString throw JSONException when the key is missing, which the
                    // catch below absorbs; the "data" text is then parsed separately by Gson.
                    int state = json.getInt("state");
                    String userdata = json.getString("data");
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds ShufflingModel objects rather than maps.
                    Type type = new TypeToken<LinkedList<ShufflingModel>>() {
                    }.getType(); // 指定集合对象属性
                    Gson gson = new Gson();

                    LinkedList<ShufflingModel> shuffling = gson.fromJson(userdata, type);
                    // Fresh lists on every reply, so a repeated request replaces the carousel
                    // instead of appending to it.
                    list = new ArrayList<>();
                    jumplist = new ArrayList<>();
                    for (ShufflingModel shufflingModel : shuffling) {
                        list.add(shufflingModel.getShuffling_img_address());
                        jumplist.add(shufflingModel.getShuffling_jump_address());
                    }
                    initNetBanner();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //频道请求
    private void channelPost() {
        // Channel type "1" is sent the same way as the carousel filter.
        String data = "{\"channel_type\":\"1\"}";
        RequestParams params = new RequestParams(NetworkUtils.channel);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        params.addQueryStringParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("shibai");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("chenggong");
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    String userdata = json.getString("data");
                    Type type = new TypeToken<LinkedList<ChannelModel>>() {
                    }.getType(); // 指定集合对象属性
                    Gson gson = new Gson();

                    LinkedList<ChannelModel> channels = gson.fromJson(userdata, type);
                    channel_name = new ArrayList<>();
                    channel_icon = new ArrayList<>();
                    channel_id = new ArrayList<>();

                    for (ChannelModel channelModel : channels) {
                        channel_name.add(channelModel.getChannel_name());
                        channel_icon.add(channelModel.getChannel_img());
                        // Concatenating with an empty string turns each id into text, whatever its
                        // type in the model.
                        channel_id.add(channelModel.getChannel_id() + "");
                    }
                    // Tab views index these arrays, so they are built before findinit creates the
                    // tabs.
                    name = channel_name.toArray(new String[channel_name.size()]);
                    icon = channel_icon.toArray(new String[channel_icon.size()]);
                    findinit();
                    // Tabs exist only after setupWithViewPager inside findinit, so custom views
                    // are attached afterwards.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        // The same index is used for title and icon, so tab i shows channel i's
                        // name and image.
                        tab.setCustomView(getTabItemView(i, i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 给Tab创建带标题和图片的视图
     *
     * @param index    标题下标
     * @param position 图片下标
     * @return Tab的自定义视图
     */
    private View getTabItemView(int index, int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.information_tabview, null);
        // These fields are overwritten for each tab, so they end up holding the last tab's views.
        text = (TextView) view.findViewById(R.id.text);
        line = (LinearLayout) view.findViewById(R.id.line);
        TextView textView = (TextView) view.findViewById(R.id.tabname);
        WhtCircleImg wht = (WhtCircleImg) view.findViewById(R.id.tabimg);
        textView.setText(name[index]);
        InformationAuxiliary.display(wht, icon[position], true);
        // Registers an app bar listener on each call, that is, once per tab built.
        huadong();
        return view;
    }

    public InformationFragment() {

    }

    private long exitTime;

    /**
     * Press back twice within 2000 ms to leave. With exitTime starting at 0, the first press
     * always shows the toast; a press at 10000 ms stores that time, and a press at 11500 ms (1500
     * ms later) finishes the activity and ends the process. Returning true consumes the back key.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    getActivity().finish();
                    System.exit(0);
                }
                return true;
            }
            return false;
        }
    };

    //跳转
    private void search() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // type 1 tells SearchActivity which search it was opened for.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }


    /**
     * With hight true, the tab strip animates over 500 ms from its measured height to that height
     * plus the status bar height. For example, with 120 and 72 it goes from 120 to 192. Otherwise
     * the layout height is pinned to the measured value and the animation targets it. Either way
     * the background takes the given color.
     */
    private void scrollerChannelLayoutChangeHeight(boolean hight, String color) {

        AppBarLayout.LayoutParams linearParams = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();
        int statusBarHeight = 0;
        if (hight) {
            //获取状态栏高度
            statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
            AnimatorUtil.animHeightToView(tabLayout, tableLayoutHeight, tableLayoutHeight + statusBarHeight, statusBarHeight, 500);
        } else {
            linearParams.height = tableLayoutHeight;
            AnimatorUtil.animHeightToView(tabLayout, tableLayoutHeight + statusBarHeight, tableLayoutHeight, 0, 500);
        }
        tabLayout.setBackgroundColor(Color.parseColor(color));
    }

    private void huadong() {
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Measured lazily because the tab strip has a real height only after layout; a
                // height of 0 keeps it unset until a later callback.
                if (tableLayoutHeight == 0) {
                    tableLayoutHeight = tabLayout.getHeight();
                }
                // EXPANDED is ignored; COLLAPSED grows the strip with a grey tint, and any other
                // state returns it to its base height with a white background.
                if (state != State.EXPANDED) {
                    if (state == State.COLLAPSED) {//展开到折叠
                        scrollerChannelLayoutChangeHeight(true, "#efefef");
                    } else {
                        scrollerChannelLayoutChangeHeight(false, "#ffffff");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The status bar styling is reapplied on every resume, not only when the view is first
        // created.
        ChangeSystemFont.SetStatusbarTransparent(getActivity());
        ChangeSystemFont.setMeizuStatusBarDarkIcon(getActivity(), true);//修改魅族状态栏字体颜色
        ChangeSystemFont.setMiuiStatusBarDarkMode(getActivity(), true);//修改小米状态栏字体颜色
        super.onResume();
        // Analytics session timing is paired with the onPause call below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
