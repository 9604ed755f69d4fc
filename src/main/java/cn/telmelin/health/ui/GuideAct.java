/*
 * Builds the guide's three pages in code as coloured full-screen texts inside a ViewPager. The
 * enter button is made visible only on the last page. Both the enter button and the skip view
 * share one click handler, which starts the main screen and finishes the guide.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telmelin.health.MainActivity;
import cn.telmelin.health.R;

/**
 * 首次启动的引导页：左右滑动浏览，最后一页"立即体验"或任意页"跳过"进入主界面。
 */
public class GuideAct extends BaseActivity implements View.OnClickListener {
    /**
     * PAGES and COLORS are read with the same index, so they must keep the same length; getCount
     * uses the length of PAGES.
     */
    private static final String[] PAGES = {"健康资讯\n每天看懂一点健康知识", "健康广场\n和大家交流经验、提出疑问", "健康档案\n家人的病例、日常和问卷随时查看"};
    private static final int[] COLORS = {0xff2fb67d, 0xff3fa1d8, 0xfff0a030};
    private View enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        enter = findViewById(R.id.guide_enter);
        enter.setOnClickListener(this);
        findViewById(R.id.guide_skip).setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideAct.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(COLORS[position]);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages scrolled away are removed from the container and rebuilt by
                // instantiateItem when they come back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This runs only when the selection changes, so on the first page the enter button
                // keeps whatever visibility the layout gives it.
                enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the guide means that pressing back on the main screen does not return to it.
        finish();
    }
}
