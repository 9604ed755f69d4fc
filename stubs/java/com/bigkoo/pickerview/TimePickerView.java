// Stand-in for the Android-PickerView date picker (com.bigkoo.pickerview): year/month/day/hour/minute/second
// wheels as setType asks; returnData() hands the chosen Date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private boolean isDialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * The argument is ignored here. In the library it decides whether unit labels show only on
         * the centre row.
         */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        /**
         * Ignored here; the library paints the wheels' divider lines in this colour.
         */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar date = Calendar.getInstance();

    private TimePickerView(Builder b) {
        super(b.context, b.layoutRes, b.customListener, b.isDialog);
        listener = b.listener;
        for (int i = 0; i < 6; i++) {
            pickers[i] = addWheel();
            pickers[i].setMinValue(RANGES[i][0]);
            pickers[i].setMaxValue(RANGES[i][1]);
            pickers[i].setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    read();
                }
            });
        }
        // 初始为当前时间
        for (int i = 0; i < 6; i++) pickers[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        pickers[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    // 按滚轮的值组成日期，日数不超过当月天数
    private Date read() {
        date.clear();
        date.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1, pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
        pickers[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        date.set(Calendar.DAY_OF_MONTH, pickers[2].getValue());
        return date.getTime();
    }

    public void returnData() {
        if (listener != null) listener.onTimeSelect(read(), clickView);
    }
}
