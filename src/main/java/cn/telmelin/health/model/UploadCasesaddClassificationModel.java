/*
 * Carries one case with three classification levels, each an int id paired with a String name. It
 * also holds the case's name, advice, remark, processing and allocation states, group id, family
 * id and user id. It implements Serializable, and every field is a String or an int, so the whole
 * object can be written with Java serialization. The accessors store and return values with no
 * checks.
 */
package cn.telmelin.health.model;

import java.io.Serializable;

public class UploadCasesaddClassificationModel
        implements Serializable {

    /**
     * The three id levels are set independently, and nothing here checks that a second-level id
     * belongs to the first-level id chosen.
     */
    private int case_classification_id;    //观察分类id

    private int case_second_classification_id;   //病例分类id

    /**
     * An int that reads 0 until set, like the two ids above, so an id that was never set cannot be
     * told apart from a real id of 0.
     */
    private int case_third_classification_id;
    private String case_classification_name; //观察分类名称
    /**
     * It has a getter and setter like the other fields but no matching id field.
     */
    private String check_item;
    private String case_second_classification_name;    //病历分类名称
    private String case_third_classification_name; //采取方案名称
    /**
     * Java serialization writes this field like any other, so any value set here travels with the
     * object.
     */
    private String user_id; //用户id 不用传
    /**
     * A String id, while family_id and the classification ids are ints.
     */
    private String cases_group_id;

    private String cases_name ;  //病例名字
    private String cases_advise;  //病例建议
    private String cases_remark;  //病例备注
    /**
     * These states are ints, so the setters accept values outside the ones listed in the comments,
     * such as 3 or -1.
     */
    private int cases_processing_state; //病例状态 0未处理 1已处理
    private int cases_allocation_state;    //病例分配状态 0未分配，1已分配，2分配中
    /**
     * An int id that reads 0 until setFamily_id is called, with no check here against any family
     * record.
     */
    private int family_id;

    public int getCases_allocation_state() {
        return cases_allocation_state;
    }

    public void setCases_allocation_state(int cases_allocation_state) {
        this.cases_allocation_state = cases_allocation_state;
    }

    public int getCases_processing_state() {
        return cases_processing_state;
    }

    public void setCases_processing_state(int cases_processing_state) {
        this.cases_processing_state = cases_processing_state;
    }

    public String getCases_name() {
        return cases_name;
    }

    public void setCases_name(String cases_name) {
        this.cases_name = cases_name;
    }

    public String getCases_advise() {
        return cases_advise;
    }

    public void setCases_advise(String cases_advise) {
        this.cases_advise = cases_advise;
    }

    public String getCases_remark() {
        return cases_remark;
    }

    public void setCases_remark(String cases_remark) {
        this.cases_remark = cases_remark;
    }

    public String getCase_classification_name() {
         return case_classification_name;
      }

     public void setCase_classification_name(String case_classification_name) {
         this.case_classification_name = case_classification_name;
      }

     public String getCase_second_classification_name() {
         return case_second_classification_name;
      }

     public void setCase_second_classification_name(String case_second_classification_name) {
         this.case_second_classification_name = case_second_classification_name;
      }

     public String getCase_third_classification_name() {
         return case_third_classification_name;
      }

     public void setCase_third_classification_name(String case_third_classification_name) {
         this.case_third_classification_name = case_third_classification_name;
      }

     public String getUser_id() {
         return user_id;
      }

     public void setUser_id(String user_id) {
         this.user_id = user_id;
      }

    public String getCases_group_id() {
        return cases_group_id;
    }

    public void setCases_group_id(String cases_group_id) {
        this.cases_group_id = cases_group_id;
    }

    public String getCheck_item() {
        return check_item;
    }

    public void setCheck_item(String check_item) {
        this.check_item = check_item;
    }

    public int getCase_classification_id() {
        return case_classification_id;
    }

    public void setCase_classification_id(int case_classification_id) {
        this.case_classification_id = case_classification_id;
    }

    public int getCase_second_classification_id() {
        return case_second_classification_id;
    }

    public void setCase_second_classification_id(int case_second_classification_id) {
        this.case_second_classification_id = case_second_classification_id;
    }

    public int getCase_third_classification_id() {
        return case_third_classification_id;
    }

    public void setCase_third_classification_id(int case_third_classification_id) {
        this.case_third_classification_id = case_third_classification_id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }
}
