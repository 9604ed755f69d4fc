/*
 * One questionnaire entry in a survey list: creation time, id, read flag and a boolean self flag,
 * each behind a plain getter and setter.
 */
package cn.telmelin.health.model;

public class SurveyFragmentModel {

    private String questionnaire_survey_create_time;    //创建问卷时间
    private int questionnaire_survey_id;	//问卷调查id

    private int is_read;    //是否读取 0未读  1已读
    /**
     * The field is named isMyself, but the accessors are isMyself() and setMyself(). Under the
     * JavaBeans naming rule, bean-based tools therefore see this property as myself, not isMyself.
     */
    private boolean isMyself;   //是否自己进行问卷

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }

    public int getQuestionnaire_survey_id() {
        return questionnaire_survey_id;
    }

    public void setQuestionnaire_survey_id(int questionnaire_survey_id) {
        this.questionnaire_survey_id = questionnaire_survey_id;
    }

    public String getQuestionnaire_survey_create_time() {
        return questionnaire_survey_create_time;
    }

    public void setQuestionnaire_survey_create_time(String questionnaire_survey_create_time) {
        this.questionnaire_survey_create_time = questionnaire_survey_create_time;
    }
}
