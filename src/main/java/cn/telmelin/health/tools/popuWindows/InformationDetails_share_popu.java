/*
 * A focusable share panel that only wires up clicks. All six share targets go to the caller's
 * single listener, which must tell them apart by view id, and a cancel view closes the panel.
 */
package cn.telmelin.health.tools.popuWindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.telmelin.health.R;

/**
 * 分享面板: 微信、朋友圈、新浪微博、QQ空间、QQ、复制链接, 点击交给调用者的监听
 */
public class InformationDetails_share_popu extends PopupWindow {

    public InformationDetails_share_popu(Activity activity, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        int[] ids = {R.id.weixin, R.id.friends, R.id.sina, R.id.zone, R.id.qq, R.id.link};
        for (int id : ids) {
            // The popup does not dismiss itself on these taps, so closing it after a share is left
            // to itemsOnClick.
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        view.findViewById(R.id.popu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
