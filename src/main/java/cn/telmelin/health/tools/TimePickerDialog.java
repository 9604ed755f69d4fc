/*
 * Wraps the platform DatePickerDialog and keeps the chosen date in fields that start as today's
 * date. The host Activity must implement the callback interface, or the constructor throws
 * ClassCastException. Once positiveListener fires, the getters return the picked date.
 */
package cn.telmelin.health.tools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

// 日期选择对话框；宿主 Activity 实现 TimePickerDialogInterface，确定后用 getYear/getMonth/getDay 取值
public class TimePickerDialog {
    public interface TimePickerDialogInterface {
        void positiveListener();

        void negativeListener();
    }

    private final Activity activity;
    private final TimePickerDialogInterface listener;
    private int year, month, day;

    public TimePickerDialog(Activity activity) {
        this.activity = activity;
        this.listener = (TimePickerDialogInterface) activity;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar months run 0–11, so one is added here and subtracted again when the dialog
        // opens; March is stored as 3 and passed to the dialog as 2.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    public void showDatePickerDialog() {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                month = m + 1;
                day = d;
                listener.positiveListener();
            }
        }, year, month - 1, day);
        // negativeListener runs only when the dialog is cancelled; picking a date calls
        // positiveListener instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.negativeListener();
            }
        });
        dialog.show();
    }

    public int getYear() {
        return year;
    }

    // 1-12
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
