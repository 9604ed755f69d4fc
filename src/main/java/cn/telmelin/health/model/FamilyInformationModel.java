/*
 * Plain data holder for one family member's health profile: identity, contact, birth date, body
 * measurements, marital state, and medical, family and diagnosis histories. It is tied to an
 * owning user through user_id. Each field has a matching getter and setter with no checks or
 * conversion, so values are stored exactly as given.
 */
package cn.telmelin.health.model;

/**
 * 家庭信息
 */
public class FamilyInformationModel {
    private int family_id;//家庭成员身份ID
    private String family_name;//家庭成员姓名
    private String family_phone;//家庭成员电话
    private String family_gender;//家庭成员性别
    private String family_data_birth;//家庭成员出生年月
    private String medical_history;//家庭成员病史
    /**
     * Weight and height are kept as strings, so no unit, range or numeric parsing is applied here;
     * any arithmetic on them has to parse first and handle text that is not a number.
     */
    private String weight;//体重
    private String height;//身高
    /**
     * A fresh instance holds 0 here, which is none of the three listed states, so readers must
     * treat 0 as "not set".
     */
    private int marriage_state;//婚育状态 1表示未婚，2表示已婚，3表示离异
    private String family_history;//家族病史
    private String diagnosis;//确诊
    /**
     * Unlike family_id, which is an int, the owning user's id is a string, the same type as the
     * user_id held in LoginModel.
     */
    private String user_id;//用户id

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFamily_data_birth() {
        return family_data_birth;
    }

    public void setFamily_data_birth(String family_data_birth) {
        this.family_data_birth = family_data_birth;
    }

    public String getFamily_gender() {
        return family_gender;
    }

    public void setFamily_gender(String family_gender) {
        this.family_gender = family_gender;
    }

    public String getMedical_history() {
        return medical_history;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getMarriage_state() {
        return marriage_state;
    }

    public void setMarriage_state(int marriage_state) {
        this.marriage_state = marriage_state;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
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

    public String getFamily_history() {
        return family_history;
    }

    public void setFamily_history(String family_history) {
        this.family_history = family_history;
    }
}
