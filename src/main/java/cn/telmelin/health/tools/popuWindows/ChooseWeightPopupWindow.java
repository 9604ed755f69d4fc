/*
 * A focusable, full-width popup that reuses the height picker's layout, with a wheel for weight in
 * kilograms from 2 to 200, starting at 60. Tapping OK sends the current value to the listener set
 * through setOnisClickListener.
 */
package cn.telmelin.health.tools.popuWindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import cn.telmelin.health.R;

/**
 * 选择体重(kg), 点"确定"回调; 由调用者关闭
 */
public class ChooseWeightPopupWindow extends PopupWindow {

    /**
     * Stays null until setOnisClickListener is called, and the OK handler checks it before use.
     */
    private OnIsWightClickListener listener;

    public interface OnIsWightClickListener {
        void setOnWeightItemClick(int weight);
    }

    public ChooseWeightPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_number_choose, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final NumberPicker picker = (NumberPicker) getContentView().findViewById(R.id.popu_number);
        picker.setMinValue(2);
        picker.setMaxValue(200);
        // setValue comes after the range is set because NumberPicker clamps the value into the
        // current min–max range.
        picker.setValue(60);
        getContentView().findViewById(R.id.popu_number_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setOnWeightItemClick(picker.getValue());
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnisClickListener(OnIsWightClickListener listener) {
        this.listener = listener;
    }
}
