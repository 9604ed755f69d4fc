/*
 * Holds one row of a case-assignment list as plain data. Each private field has a matching getter
 * and setter with no other logic, so a value is only what a caller or deserializer last stored.
 * ServiceManagerModel keeps a list of these rows in its data field. String fields stay null and
 * int fields stay 0 until they are set.
 */
package cn.telmelin.health.model;

public class ServiceManagementActivityModel {

    /**
     * Kept as a String rather than a date type, so the value is stored and returned as received,
     * with no parsing here.
     */
    private String case_management_create;	//创建时间
    /**
     * A plain int with no range check; the setter accepts any value, and before any set it reads
     * 0.
     */
    private int cases_allocation_state;	//病例分配状态
    private String cases_release_user_id;	//分配病例给谁的id
    private String user_head_img;	//头像
    private String family_name;	//名字
    private String family_data_birth;	//生日
    private int case_third_classification_id;	//医生分类id
    private String case_third_classification_name;	//医生分类名字
    private String user_nickname;	//接单者昵称
    /**
     * This is a per-row flag, while ServiceManagerModel.is_total_read covers the whole list;
     * nothing here keeps the two in step, and the setter accepts any int, not only 0 or 1.
     */
    private int is_read;    //是否读取 0未读 1已读
    /**
     * Stored as a String, while case_third_classification_id is an int, so comparing these two
     * kinds of id needs a conversion.
     */
    private String cases_group_id;	//传递分组的id

    public String getCases_group_id() {
        return cases_group_id;
    }

    public void setCases_group_id(String cases_group_id) {
        this.cases_group_id = cases_group_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getCase_management_create() {
        return case_management_create;
    }

    public void setCase_management_create(String case_management_create) {
        this.case_management_create = case_management_create;
    }

    public int getCases_allocation_state() {
        return cases_allocation_state;
    }

    public void setCases_allocation_state(int cases_allocation_state) {
        this.cases_allocation_state = cases_allocation_state;
    }

    public String getCases_release_user_id() {
        return cases_release_user_id;
    }

    public void setCases_release_user_id(String cases_release_user_id) {
        this.cases_release_user_id = cases_release_user_id;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_data_birth() {
        return family_data_birth;
    }

    public void setFamily_data_birth(String family_data_birth) {
        this.family_data_birth = family_data_birth;
    }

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
