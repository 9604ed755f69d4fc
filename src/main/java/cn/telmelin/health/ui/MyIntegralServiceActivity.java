/*
 * Hosts an ordinary and a professional fragment in a two-page ViewPager, with two tab labels and a
 * cursor image that slides under the selected tab. onCreate runs initView, InitImageView,
 * InitFragment and InitViewPager in that order. InitImageView sizes the cursor to half the screen
 * and computes the x positions it moves between. Page changes drive both the cursor slide and the
 * label colours, while tab taps only select a page and leave the rest to the page listener. Two
 * links open IntegralWebActivity with a type extra, and MobclickAgent records those taps and the
 * time spent on the screen.
 */
package cn.telmelin.health.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.R;
import cn.telmelin.health.adapter.MFragmentPagerAdapter;
import cn.telmelin.health.fragment.fragment.OrdinaryFragment;
import cn.telmelin.health.fragment.fragment.ProfessionalFragment;
import cn.telmelin.health.tools.Utility;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyIntegralServiceActivity extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;
    private ImageView back;
    private TextView ordinary,professional;
    private ArrayList<Fragment> fragmentArrayList;
    private FragmentManager fragmentManager;
    private ViewPager mViewPager;
    private ImageView cursor;
    /**
     * Cursor width in pixels, set to half the screen so it spans one of the two tabs.
     */
    private int bmpW;
    /**
     * Start x of the cursor under the first tab; it stays 0.
     */
    private int offset = 0;
    /**
     * x of the cursor under the second tab; on a 1080 px screen position_one is 540 and
     * position_two is 1080.
     */
    private int position_one;
    private int position_two;
    /**
     * Page the cursor currently sits under; onPageSelected reads it as the start of the next slide
     * and then updates it.
     */
    private int currIndex = 0;
    private TextView application,rule;//积分申请
    public Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintergra_service);
        mContext=this;
        // Debug logging is on and automatic activity timing is off; page time is recorded by hand
        // in onResume and onPause.
        MobclickAgent.setDebugMode(true);//友盟
        MobclickAgent.openActivityDurationTrack(false);
        Utility.gettitleColor(this,R.color.dot);
        context=this;
        // Order matters: initView finds the tab labels that InitViewPager colours, and
        // InitFragment fills fragmentArrayList and fragmentManager before InitViewPager hands them
        // to the adapter.
        initView();
        InitImageView();
        InitFragment();
        InitViewPager();
    }


    private void initView(){
        application = (TextView) findViewById(R.id.application);
        application.setOnClickListener(this);
        rule = (TextView) findViewById(R.id.rule);
        rule.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        ordinary = (TextView) findViewById(R.id.ordinary);
        professional = (TextView) findViewById(R.id.professional);
        ordinary.setOnClickListener(new MyOnClickListener(0));//滑动
        professional.setOnClickListener(new MyOnClickListener(1));

    }

    /**
     * 建立业务列表
     */
    private void InitFragment(){
        fragmentArrayList = new ArrayList<Fragment>();
        fragmentArrayList.add(new OrdinaryFragment());
        fragmentArrayList.add(new ProfessionalFragment());
        fragmentManager = getSupportFragmentManager();
    }



    private void InitImageView(){
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        bmpW = screenW / 2;
        setBmpW(cursor,bmpW);
        offset = 0;
        // Dividing by 2.0 and casting gives the same result as integer division for a positive
        // width, e.g. 1081 becomes 540.
        position_one = (int) (screenW / 2.0);// 两个tab页面之间的间隔
        position_two = position_one * 2;// 两个tab页面之间的间隔
    }
    //解决宽度不同的问题
    private void setBmpW(ImageView imageView, int mWidth) {
        ViewGroup.LayoutParams para;
        // The cursor's existing layout params are changed and set back so the new width takes
        // effect; this needs the view already inflated by setContentView.
        para = imageView.getLayoutParams();
        para.width = mWidth;
        imageView.setLayoutParams(para);
    }


    /**
     * 点击跳转
     * @param v
     */
    @Override
    public void onClick(View v){
        Intent intent;
        // The web screen learns which page to show from the type extra: 2 for the application link
        // and 1 for the rules link, each sent after an analytics event.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.application:
                MobclickAgent.onEvent(this, "integral_application");
                intent=new Intent(MyIntegralServiceActivity.this,IntegralWebActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.rule:
                MobclickAgent.onEvent(this, "integral_rules");
                intent=new Intent(MyIntegralServiceActivity.this, IntegralWebActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void InitViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        mViewPager.setAdapter(new MFragmentPagerAdapter(fragmentManager, fragmentArrayList));
        // A limit of 2 keeps both fragments alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        // Page 0 is selected before the listener is attached, so no slide runs at start; its label
        // is highlighted here by hand instead.
        mViewPager.setCurrentItem(0);
        resetTextViewTextColor();
        ordinary.setTextColor(getResources().getColor(R.color.dot));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    // 重置标题文本
    private void resetTextViewTextColor() {
        ordinary.setTextColor(getResources().getColor(R.color.black));
        professional.setTextColor(getResources().getColor(R.color.black));
    }


    /*
        * 监听页面切换
         */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Each case slides from the x of currIndex to the x of the new tab; moving from page 0
            // to page 1 on a 1080 px screen animates from 0 to 540.
            Animation animation=null;
            switch (position) {
                case 0:
                    if(currIndex==1){
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        resetTextViewTextColor();
                        ordinary.setTextColor(getResources().getColor(R.color.dot));
                    }else if(currIndex==2){
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                        resetTextViewTextColor();
                        ordinary.setTextColor(getResources().getColor(R.color.dot));
                    }
                    break;
                case 1:
                    if(currIndex==0){
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        resetTextViewTextColor();
                        professional.setTextColor(getResources().getColor(R.color.dot));
                    }else if(currIndex==2){
                        animation=new TranslateAnimation(position_two,position_one,0,0);
                        resetTextViewTextColor();
                        professional.setTextColor(getResources().getColor(R.color.dot));
                    }
                    break;
            }
            // currIndex is updated here so the next selection starts its slide from this tab.
            currIndex = position;
            // TranslateAnimation does not move the view's layout, so fillAfter keeps the cursor
            // drawn at its end x, and every slide states its start x explicitly.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 监听标题点击事件
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page this label selects: 0 for ordinary, 1 for professional.
         */
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            // Only changes the page; the onPageSelected that follows does the slide and the
            // colouring.
            mViewPager.setCurrentItem(index);
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    //友盟页面统计
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session and a manually tracked page named MainScreen; onPause ends
        // both, keeping the calls paired.
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("MainScreen");//统计页面
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd("MainScreen");//统计页面
    }




}
