/*
 * Describes one family member: identity and contact fields, medical history, diagnosis, family
 * history, marriage state, body measures, a list of third-level classifications, and a set of
 * per-area unread flags. The unread flags for survey, case, daily log and consultant are separate
 * ints alongside is_show_jiaobiao; nothing in the class derives one from the others, so whoever
 * changes an area flag must also update the badge flag. Each ThirdInfor entry pairs a third-level
 * classification id with its name.
 */
package cn.telmelin.health.model;

import java.util.List;

public class ChaFamilyModel {
    private int family_id;
    private String family_gender;
    private String family_data_birth;
    private String family_name;
    private String family_phone;
    /**
     * Medical history, diagnosis and family history are free-text strings with no length or format
     * rule here.
     */
    private String medical_history;//基础病历
    private String diagnosis;//病历诊断中
    private String family_history;//家族病历
    private int marriage_state;//婚姻状况
    /**
     * Weight and height are strings, so no unit or numeric range is enforced; converting them for
     * arithmetic must handle empty or non-numeric text.
     */
    private String weight;//体重
    private String height;//身高
    /**
     * Holds the list reference as given and is null when never set; getThirdInfor returns that
     * same list, so edits to it change this object's content.
     */
    private List<ThirdInfor> thirdInfor;//取药指导
    private int is_survey_unread;//问卷是否未读
    private int is_case_unread;//病历是否未读
    private int is_daily_unread;//日志是否未读
    private int is_has_unread;//顾问是否未读
    /**
     * Stored, not computed: it does not follow the four unread flags above on its own.
     */
    private int is_show_jiaobiao;//是否显示角标

    public int getIs_show_jiaobiao() {
        return is_show_jiaobiao;
    }

    public void setIs_show_jiaobiao(int is_show_jiaobiao) {
        this.is_show_jiaobiao = is_show_jiaobiao;
    }

    public int getIs_has_unread() {
        return is_has_unread;
    }

    public void setIs_has_unread(int is_has_unread) {
        this.is_has_unread = is_has_unread;
    }

    public int getIs_case_unread() {
        return is_case_unread;
    }

    public void setIs_case_unread(int is_case_unread) {
        this.is_case_unread = is_case_unread;
    }

    public int getIs_survey_unread() {
        return is_survey_unread;
    }

    public void setIs_survey_unread(int is_survey_unread) {
        this.is_survey_unread = is_survey_unread;
    }

    public int getIs_daily_unread() {
        return is_daily_unread;
    }

    public void setIs_daily_unread(int is_daily_unread) {
        this.is_daily_unread = is_daily_unread;
    }

    public String getFamily_history() {
        return family_history;
    }

    public void setFamily_history(String family_history) {
        this.family_history = family_history;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getMarriage_state() {
        return marriage_state;
    }

    public void setMarriage_state(int marriage_state) {
        this.marriage_state = marriage_state;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getFamily_gender() {
        return family_gender;
    }

    public void setFamily_gender(String family_gender) {
        this.family_gender = family_gender;
    }

    public String getFamily_data_birth() {
        return family_data_birth;
    }

    public void setFamily_data_birth(String family_data_birth) {
        this.family_data_birth = family_data_birth;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_phone() {
        return family_phone;
    }

    public void setFamily_phone(String family_phone) {
        this.family_phone = family_phone;
    }

    public String getMedical_history() {
        return medical_history;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public List<ThirdInfor> getThirdInfor() {
        return thirdInfor;
    }

    public void setThirdInfor(List<ThirdInfor> thirdInfor) {
        this.thirdInfor = thirdInfor;
    }

    /**
     * Declared as a non-static inner class, so code creating one directly needs an enclosing
     * instance, written outer.new ThirdInfor(), and each instance keeps a reference to that outer
     * object.
     */
    public class ThirdInfor {
        private int case_third_classification_id;
        private String case_third_classification_name;

        public int getCase_third_classification_id() {
            return case_third_classification_id;
        }

        public void setCase_third_classification_id(int case_third_classification_id) {
            this.case_third_classification_id = case_third_classification_id;
        }

        public String getCase_third_classification_name() {
            return case_third_classification_name;
        }

        public void setCase_third_classification_name(String case_third_classification_name) {
            this.case_third_classification_name = case_third_classification_name;
        }
    }
}
