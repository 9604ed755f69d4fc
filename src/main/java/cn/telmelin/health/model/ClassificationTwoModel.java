/*
 * Second-level case classification, holding an id and a name and giving the name to a picker as
 * the text for each row.
 */
package cn.telmelin.health.model;

import com.bigkoo.pickerview.model.IPickerViewData;

public class ClassificationTwoModel implements IPickerViewData {
    /**
     * Package-private like the first and third level models, so same-package code can set these
     * directly.
     */
    int case_second_classification_id;
    String case_second_classification_name;

    public int getCase_second_classification_id() {
        return case_second_classification_id;
    }

    public void setCase_second_classification_id(int case_second_classification_id) {
        this.case_second_classification_id = case_second_classification_id;
    }

    public String getCase_second_classification_name() {
        return case_second_classification_name;
    }

    public void setCase_second_classification_name(String case_second_classification_name) {
        this.case_second_classification_name = case_second_classification_name;
    }

    /**
     * Delegates to the getter, so the label is whatever name was last set, or null if none was.
     */
    @Override
    public String getPickerViewText() {
        return getCase_second_classification_name();
    }
}
