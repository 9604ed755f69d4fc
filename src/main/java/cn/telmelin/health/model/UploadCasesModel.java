/*
 * Groups one check category of an uploaded case: its name and id, the pictures for it as
 * PictureAndDatatimeModel items, and whether the name field may be edited.
 */
package cn.telmelin.health.model;

import java.util.List;

public class UploadCasesModel {
    private String case_check_classification_name;	//社区病例检查分类名称
    private int case_check_classification_id;	//社区病例检查分类id
    /**
     * Null until set; the getter returns the held list itself, so pictures added through it change
     * this model.
     */
    private List<PictureAndDatatimeModel> pictureAndDatatimeModels; //图片
    /**
     * A boolean that defaults to false, so a new instance treats the name as not editable until
     * the setter is called.
     */
    private boolean case_checkname_edtfocusable;   //检查名称使否可编辑

    public int getCase_check_classification_id() {
        return case_check_classification_id;
    }

    public void setCase_check_classification_id(int case_check_classification_id) {
        this.case_check_classification_id = case_check_classification_id;
    }

    public boolean isCase_checkname_edtfocusable() {
        return case_checkname_edtfocusable;
    }

    public void setCase_checkname_edtfocusable(boolean case_checkname_edtfocusable) {
        this.case_checkname_edtfocusable = case_checkname_edtfocusable;
    }

    public List<PictureAndDatatimeModel> getPictureAndDatatimeModels() {
        return pictureAndDatatimeModels;
    }

    public void setPictureAndDatatimeModels(List<PictureAndDatatimeModel> pictureAndDatatimeModels) {
        this.pictureAndDatatimeModels = pictureAndDatatimeModels;
    }

    public String getCase_check_classification_name() {
        return case_check_classification_name;
    }

    public void setCase_check_classification_name(String case_check_classification_name) {
        this.case_check_classification_name = case_check_classification_name;
    }
}
