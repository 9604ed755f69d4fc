/*
 * Describes one consultant distribution entry: the case group id and publishing user, the user's
 * avatar and nickname, the family member's name and birth date, the third-level classification id
 * and name, a management creation time and a read flag. Group and user ids are strings while the
 * classification id and read flag are ints, so comparisons must use equals for the former and ==
 * for the latter.
 */
package cn.telmelin.health.model;

public class ConstultantDistributionModel {
    /**
     * String id; compare with equals, since two equal ids can be different String objects.
     */
    private String cases_group_id;
    private String user_head_img;
    private String user_nickname;
    private int case_third_classification_id;
    private String case_third_classification_name;
    /**
     * Birth date as text with no parsing, so any age shown from it must be computed by the caller.
     */
    private String family_data_birth;
    private String family_name;
    private String cases_release_user_id;
    private String case_management_create;
    /**
     * Its value is exactly what was set; the class does not mark anything read by itself.
     */
    private int is_read;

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

    public String getCases_release_user_id() {
        return cases_release_user_id;
    }

    public void setCases_release_user_id(String cases_release_user_id) {
        this.cases_release_user_id = cases_release_user_id;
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

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }
}
