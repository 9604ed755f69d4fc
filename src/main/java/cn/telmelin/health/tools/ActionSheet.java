/*
 * Builds a bottom dialog menu from a list of option titles plus a cancel button. Callers configure
 * it first (items, cancel title, click listener, outside-touch behavior) and then call showMenu,
 * which creates a new Dialog from the current state on every call. Tapping any button dismisses
 * the dialog. Only option buttons report their index; cancel reports nothing.
 */
package cn.telmelin.health.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 底部弹出的选项菜单：一组选项加一个取消按钮
public class ActionSheet {
    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Activity activity;
    /**
     * Grows with each addItems call and is never cleared here, so repeated calls append.
     */
    private final List<String> items = new ArrayList<>();
    private String cancelTitle = "取消";
    /**
     * May stay null; clicks then only dismiss the dialog.
     */
    private MenuItemClickListener listener;
    private boolean cancelableOutside = true;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void addItems(String... titles) {
        items.addAll(Arrays.asList(titles));
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOutside = cancelable;
    }

    public void showMenu() {
        final Dialog dialog = new Dialog(activity);
        // Pixels per dp, used to turn the dp sizes below into pixels for padding, corner radius
        // and row height.
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * dp);
        root.setPadding(pad, pad, pad, pad);
        // Runs items.size()+1 times; the extra last pass builds the cancel button. With two items,
        // indices 0 and 1 are options and index 2 is cancel.
        for (int i = 0; i <= items.size(); i++) {
            // Copied into a final local so the anonymous listener captures this pass's index.
            final int position = i;
            boolean cancel = i == items.size();
            TextView button = new TextView(activity);
            button.setText(cancel ? cancelTitle : items.get(i));
            button.setGravity(Gravity.CENTER);
            button.setTextSize(17);
            button.setTextColor(cancel ? Color.RED : 0xFF007AFF);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * dp);
            button.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
            // The first option has no gap. Later options sit 1 pixel below the previous one.
            // Cancel gets a pad-sized gap so it stands apart.
            lp.topMargin = cancel ? pad : (i > 0 ? 1 : 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel's index equals items.size(), so this check keeps it from reaching the
                    // listener.
                    if (position < items.size() && listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            root.addView(button, lp);
        }
        // Must come before setContentView, because a window feature can't be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        // A transparent window background means only the white rounded buttons show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Full width along the bottom, with the height wrapped to the buttons.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
