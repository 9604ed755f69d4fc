/*
 * Builds a rounded white confirmation dialog with a body text and a configurable exit-button
 * label, shown with a swing animation at a 0.85 width scale.
 */
package cn.telmelin.health.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.telmelin.health.R;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.List;

/**
 * 弹窗
 */

public class MainPageDialog extends BaseDialog<MainPageDialog> {

    /**
     * Kept for inflating the layout in onCreateView.
     */
    Context context;
    private TextView txt_body;
    private TextView tv_cancel;
    private TextView tv_exit;
    private String bodytext;
    private String exit_text;

    /**
     * Empty override, so the dialog adds no keyboard shortcut groups.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    }

    /**
     * The texts are only stored here; they reach the views when onCreateView inflates the layout.
     */
    public MainPageDialog(Context context , String bodytext , String exit_text) {
        super(context);
        this.context = context;
        this.bodytext = bodytext ;
        this.exit_text = exit_text ;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new Swing());
        View inflate = View.inflate(context, R.layout.dialog_main_page, null);
        txt_body = (TextView) inflate.findViewById(R.id.txt_body);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_exit = (TextView) inflate.findViewById(R.id.tv_exit);
        txt_body.setText(bodytext);
        tv_exit.setText(exit_text);
        // A white background whose corners use 5 dp converted to pixels gives the dialog its
        // rounded shape.
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return inflate;
    }

    /**
     * Nothing is adjusted before showing; the cancel and exit views get no click listeners in this
     * class.
     */
    @Override
    public void setUiBeforShow() {

    }

}
