/*
 * Wraps a survey list response: a state code, a read flag for the list, and the list of
 * SurveyFragmentModel items.
 */
package cn.telmelin.health.model;

import java.util.List;

public class SurveyModel {

    private int state;
    private int is_survey_read;   //是否阅读上次问卷列表请求0未读 1已读
    /**
     * Null until setData is called; the getter hands back the held list, not a copy.
     */
    private List<SurveyFragmentModel> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIs_survey_read() {
        return is_survey_read;
    }

    public void setIs_survey_read(int is_survey_read) {
        this.is_survey_read = is_survey_read;
    }

    public List<SurveyFragmentModel> getData() {
        return data;
    }

    public void setData(List<SurveyFragmentModel> data) {
        this.data = data;
    }
}
