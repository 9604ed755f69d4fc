// Stand-in for the Android-PickerView option picker (com.bigkoo.pickerview): up to three independent wheels of
// items; returnData() hands the chosen positions to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean isDialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<?>[] items = new List<?>[]{Collections.emptyList(), Collections.emptyList(), Collections.emptyList()};

    private OptionsPickerView(Builder b) {
        super(b.context, b.layoutRes, b.customListener, b.isDialog);
        listener = b.listener;
        for (int i = 0; i < 3; i++) pickers[i] = addWheel();
    }

    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null);
    }

    // 三列互不关联的选项；列表在 show() 时才读取，之后往里加的项也会显示
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        items = new List<?>[]{options1Items, options2Items, options3Items};
        for (NumberPicker p : pickers) p.setValue(0);
        beforeShow();
    }

    @Override
    protected void beforeShow() {
        for (int i = 0; i < 3; i++) {
            List<?> list = items[i] == null ? Collections.emptyList() : items[i];
            String[] values = new String[list.size()];
            for (int j = 0; j < values.length; j++) {
                Object o = list.get(j);
                values[j] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
            }
            fill(pickers[i], values);
        }
    }

    public void returnData() {
        if (listener != null) listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), clickView);
    }
}
