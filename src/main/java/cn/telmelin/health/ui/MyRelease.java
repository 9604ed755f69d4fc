/*
 * Lists one user's posts in three swipeable tabs, all, doubt and share, backed by AllFragment,
 * DoubtFragment and ShareFragment in a ViewPager. The user_id and user_name extras from the
 * starting intent set the title and are passed to all three fragments. onCreate must run initView
 * before InitFragment, because the fragments read user_id, and InitFragment before InitViewPager,
 * which needs the fragment list and manager. Tapping a tab title moves the pager, and each page
 * change slides a cursor image under the titles and highlights the selected title.
 */
package cn.telmelin.health.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.MFragmentPagerAdapter;
import cn.telmelin.health.fragment.fragment.AllFragment;
import cn.telmelin.health.fragment.fragment.DoubtFragment;
import cn.telmelin.health.fragment.fragment.ShareFragment;
import cn.telmelin.health.tools.Utility;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的发布
 */
public class MyRelease extends AppCompatActivity {
    public Context context;
    private String user_id, user_name;
    private ViewPager mViewPager;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ArrayList<Fragment> fragmentArrayList;
    private TextView title;
    private TextView all, doubt, share;
    private ImageView back;
    private ImageView cursor;// 动画图片
    private int offset = 0;// 动画图片偏移量
    private int position_one;// 页卡1 -> 页卡2 偏移量
    private int position_two;// 页卡1 -> 页卡3 偏移量
    /**
     * Holds 0, 1 or 2; onPageSelected reads it as the page the cursor starts from, then sets it to
     * the new page.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private Context mContext;//友盟统计个性化界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrelease);
        mContext = this;
        // Automatic activity duration tracking is turned off, so onResume and onPause report this
        // screen by hand as the page MainScreen.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        Utility.gettitleColor(this, R.color.dot);
        context=MyRelease.this;
        initView();
        InitImageView();
        InitFragment();
        InitViewPager();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        all = (TextView) findViewById(R.id.all);
        doubt = (TextView) findViewById(R.id.yiwen);
        share = (TextView) findViewById(R.id.share);
        all.setOnClickListener(new MyOnClickListener(0));
        doubt.setOnClickListener(new MyOnClickListener(1));
        share.setOnClickListener(new MyOnClickListener(2));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        System.out.println(user_id + "------mtrelease--------");
        // If the shown user equals MyAPPlication.user_id, the own-posts title is used; otherwise
        // user_name is put before the suffix.
        if (user_id.equals(MyAPPlication.user_id)) {
            title.setText("我的发布");
        } else {
            title.setText(user_name + "的发布");
        }
    }

    private void InitFragment() {
        AllFragment all = new AllFragment();
        DoubtFragment doubt = new DoubtFragment();
        ShareFragment share = new ShareFragment();
        // One Bundle instance is the argument set of all three fragments, so each reads the same
        // user_id and user_name.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        bundle.putString("user_name", user_name);
        all.setArguments(bundle);
        doubt.setArguments(bundle);
        share.setArguments(bundle);
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(all);
        fragmentArrayList.add(doubt);
        fragmentArrayList.add(share);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // The cursor is one third of the screen wide, the width of one tab. On a 1080-pixel
        // screen, bmpW, position_one and position_two are 360, 360 and 720. On a 1000-pixel screen
        // they are 333, 333 and 666, because the int cast drops the fraction.
        bmpW = screenW / 3;
        setBmpW(cursor, bmpW);
        offset = 0;// 动画图片偏移量
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;
    }

    /**
     * Edits the width on the view's existing LayoutParams and sets them back so the new width
     * takes effect. The view must already have layout params from the inflated layout.
     */
    private void setBmpW(ImageView imageView, int mWidth) {
        ViewGroup.LayoutParams para;
        para = imageView.getLayoutParams();
        para.width = mWidth;
        imageView.setLayoutParams(para);
    }

    private void InitViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        mViewPager.setAdapter(new MFragmentPagerAdapter(fragmentManager, fragmentArrayList));
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not recreate the fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        // Page 0's title is highlighted by hand before the change listener is attached, so the
        // first page shows as selected without any callback or cursor animation.
        resetTextViewTextColor();
        all.setTextColor(getResources().getColor(R.color.dot));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    // 重置按钮的颜色
    private void resetTextViewTextColor() {
        all.setTextColor(getResources().getColor(R.color.black));
        doubt.setTextColor(getResources().getColor(R.color.black));
        share.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * index is the pager page the tab opens: 0 for all, 1 for doubt, 2 for share. The page change
     * that follows does the animation and coloring.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Each case slides the cursor from the previous page's x, taken from currIndex, to the
            // new page's x. Page 0 sits at offset 0, page 1 at position_one and page 2 at
            // position_two. Only the new title is colored. For example, going from page 2 to page
            // 1 on a 1080-pixel screen translates from 720 to 360.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        resetTextViewTextColor();
                        all.setTextColor(getResources().getColor(R.color.dot));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                        resetTextViewTextColor();
                        all.setTextColor(getResources().getColor(R.color.dot));
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        resetTextViewTextColor();
                        doubt.setTextColor(getResources().getColor(R.color.dot));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        resetTextViewTextColor();
                        doubt.setTextColor(getResources().getColor(R.color.dot));

                    }
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_two, 0, 0);
                        resetTextViewTextColor();
                        share.setTextColor(getResources().getColor(R.color.dot));

                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        resetTextViewTextColor();
                        share.setTextColor(getResources().getColor(R.color.dot));
                    }
                    break;
                default:
                    break;
            }
            // Recording the new page here makes the next animation start where this one ends. The
            // offsets are measured from the cursor's laid-out place at x 0, because an animation
            // does not move the view's layout position.
            currIndex = position;
            animation.setFillAfter(true);// 动画保持在动画结束的Transformation
            animation.setDuration(300);// 动画效果执行的时间
            cursor.startAnimation(animation);// 使用ImageView显示动画
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd("MainScreen");
    }
}
