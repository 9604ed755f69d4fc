// Stand-in for the Android-PickerView item (com.bigkoo.pickerview): the text a picker shows for an item.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
