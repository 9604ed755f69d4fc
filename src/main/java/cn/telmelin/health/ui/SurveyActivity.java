/*
 * Shows one survey's result page in the shared web layout, appending the quesid extra as
 * questionnaire_survey_id; a missing extra sends 0.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;

import cn.telmelin.health.tools.NetworkUtils;

/**
 * 查看一份问卷调查的结果
 */
public class SurveyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int quesid = getIntent().getIntExtra("quesid", 0);
        LoadPictureActivity.openWeb(this, "问卷结果", NetworkUtils.checkView + "?questionnaire_survey_id=" + quesid);
    }
}
