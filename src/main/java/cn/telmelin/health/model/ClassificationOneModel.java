/*
 * First-level case classification with an id and a name that a wheel picker shows as its item
 * label.
 */
package cn.telmelin.health.model;

import com.bigkoo.pickerview.model.IPickerViewData;

public class ClassificationOneModel implements IPickerViewData {
    /**
     * Package-private fields, so classes in this package can read and write them without the
     * accessors.
     */
    String case_classification_name;
    int case_classification_id;

    public String getCase_classification_name() {
        return case_classification_name;
    }

    public void setCase_classification_name(String case_classification_name) {
        this.case_classification_name = case_classification_name;
    }

    public int getCase_classification_id() {
        return case_classification_id;
    }

    public void setCase_classification_id(int case_classification_id) {
        this.case_classification_id = case_classification_id;
    }


    /**
     * Returns the name itself; a null name gives the picker null text.
     */
    @Override
    public String getPickerViewText() {
        return getCase_classification_name();
    }
}
