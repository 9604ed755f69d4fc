/*
 * Shows one family member's health data as three pages (cases, daily records and surveys) in a
 * ViewPager under three text tabs. The starting extras fill the title, set each tab's red dot and
 * become the shared arguments of all three fragments. A receiver, registered on the application
 * context for the screen's lifetime, updates the dots when the Constant actions are broadcast. The
 * tab colours follow the selected page.
 */
package cn.telmelin.health.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.telmelin.health.R;
import cn.telmelin.health.adapter.MFragmentPagerAdapter;
import cn.telmelin.health.fragment.MyHealthDataFragment.CasesFragment;
import cn.telmelin.health.fragment.MyHealthDataFragment.DialyFragment;
import cn.telmelin.health.fragment.MyHealthDataFragment.SurveyFragment;
import cn.telmelin.health.tools.Constant;

import java.util.ArrayList;

/**
 * 一位家庭成员的健康资料：病例、日常、问卷三个页签，页签上的红点表示有未读。
 */
public class HealthDataActivity extends BaseActivity {
    /**
     * tabs is indexed in the same order as the fragments added to the pager: cases, daily, survey.
     */
    private TextView[] tabs;
    private View caseDot, dailyDot, surveyDot;
    private ViewPager pager;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The case and daily dots stay visible unless the broadcast's read flag is exactly the
            // string "1"; a missing flag leaves them shown.
            if (Constant.CannelCaseDot.equals(action)) {
                show(caseDot, !"1".equals(intent.getStringExtra("is_case_read")));
            } else if (Constant.CannelDailyDot.equals(action)) {
                show(dailyDot, !"1".equals(intent.getStringExtra("is_daily_read")));
            } else if (Constant.CannelSurveyDot.equals(action)) {
                // A survey broadcast always hides its dot, whatever extras it carries.
                show(surveyDot, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data);
        Intent in = getIntent();
        String family_name = in.getStringExtra("family_name");
        ((TextView) findViewById(R.id.hd_title)).setText(family_name + "的健康资料");
        findViewById(R.id.hd_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        caseDot = findViewById(R.id.hd_cases_dot);
        dailyDot = findViewById(R.id.hd_daily_dot);
        surveyDot = findViewById(R.id.hd_survey_dot);
        // is_*_unread 为 1 表示有未读
        show(caseDot, in.getIntExtra("case_dot", 0) == 1);
        show(dailyDot, in.getIntExtra("daily_dot", 0) == 1);
        show(surveyDot, in.getIntExtra("survey_dot", 0) == 1);

        Bundle bundle = new Bundle();
        bundle.putString("user_id", in.getStringExtra("user_id"));
        bundle.putString("user_name", in.getStringExtra("user_name"));
        // family_id defaults to 0 when the intent does not carry it.
        bundle.putInt("family_id", in.getIntExtra("family_id", 0));
        bundle.putString("family_name", family_name);
        bundle.putString("visitor_user_id", in.getStringExtra("visitor_user_id"));
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CasesFragment());
        fragments.add(new DialyFragment());
        fragments.add(new SurveyFragment());
        // All three fragments receive the same Bundle instance, so they read identical user and
        // family values.
        for (Fragment f : fragments) {
            f.setArguments(bundle);
        }
        pager = (ViewPager) findViewById(R.id.hd_pager);
        pager.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 2 keeps every fragment alive from any page, so switching
        // tabs does not recreate them.
        pager.setOffscreenPageLimit(2);
        tabs = new TextView[]{(TextView) findViewById(R.id.hd_cases), (TextView) findViewById(R.id.hd_daily), (TextView) findViewById(R.id.hd_survey)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The page-change listener does not fire for the initial page, so the first tab is
        // coloured here.
        select(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.CannelCaseDot);
        filter.addAction(Constant.CannelDailyDot);
        filter.addAction(Constant.CannelSurveyDot);
        // The receiver is registered on the application context, so onDestroy must unregister it
        // from that same context.
        getApplicationContext().registerReceiver(receiver, filter);
    }

    private void select(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the first colour and every other tab gets the second.
            tabs[i].setTextColor(i == position ? Color.parseColor("#2fb67d") : Color.parseColor("#333333"));
        }
    }

    private static void show(View dot, boolean visible) {
        dot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
