/*
 * Third-level case classification that offers its name as the label text for a picker through
 * IPickerViewData, with its id kept beside it.
 */
package cn.telmelin.health.model;

import com.bigkoo.pickerview.model.IPickerViewData;

public class ClassificationThreeModel implements IPickerViewData {
    /**
     * Fields have package access, so code in this package can bypass the setters.
     */
    int case_third_classification_id;
    String case_third_classification_name;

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

    /**
     * The picker shows this string; two entries with the same name look identical, and only the id
     * tells them apart.
     */
    @Override
    public String getPickerViewText() {
        return getCase_third_classification_name();
    }
}
