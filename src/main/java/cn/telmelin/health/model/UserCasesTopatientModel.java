/*
 * One row of the case list: case group id, second- and third-level classification names, and a
 * read flag. isMyself is the only field with a setter, so it can be set after construction, while
 * the others come in only through whatever fills the object.
 */
package cn.telmelin.health.model;

/**
 * 病例列表的一行(每个病例组最新的一版)
 */
public class UserCasesTopatientModel {
    private String cases_group_id;
    private String case_second_classification_name;
    private String case_third_classification_name;
    private int is_read;    //-1未读
    private boolean isMyself;   //是否是自己的病例

    public String getCases_group_id() {
        return cases_group_id;
    }

    public String getCase_second_classification_name() {
        return case_second_classification_name;
    }

    public String getCase_third_classification_name() {
        return case_third_classification_name;
    }

    public int getIs_read() {
        return is_read;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }
}
