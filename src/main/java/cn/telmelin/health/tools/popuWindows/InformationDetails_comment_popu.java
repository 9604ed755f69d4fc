/*
 * A focusable comment input popup. The send view trims the typed text and rejects it with a long
 * toast if it is empty; otherwise it passes the text to the listener and closes.
 */
package cn.telmelin.health.tools.popuWindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.telmelin.health.CallBack.CommnetPOPWindowCallBackListener;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.ToastUtils;

/**
 * 文字评论输入框, 发送时把内容交给回调
 */
public class InformationDetails_comment_popu extends PopupWindow {

    public InformationDetails_comment_popu(final Activity activity, final CommnetPOPWindowCallBackListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_comment, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final EditText edit = (EditText) getContentView().findViewById(R.id.popu_comment_edit);
        getContentView().findViewById(R.id.popu_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty: "   " is rejected,
                // while " hi " is sent as "hi".
                String text = edit.getText().toString().trim();
                if (text.equals("")) {
                    ToastUtils.showToastLong(activity, "请输入内容");
                    // On empty input the popup stays open, so the user can keep typing.
                    return;
                }
                listener.getCommentText(text);
                dismiss();
            }
        });
        // ADJUST_RESIZE lets the popup's window resize when the soft keyboard opens, keeping the
        // input visible above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
