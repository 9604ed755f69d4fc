/*
 * A thin FlyBanner subclass whose only addition is an entry point that passes a URL list and a
 * start index to the inherited show method.
 */
package cn.telmelin.health.tools;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

// 全屏看图：从 position 开始，可左右滑动，不自动翻页，点击回调
public class FlyBanner11 extends FlyBanner {
    public FlyBanner11(Context context) {
        super(context);
    }

    public FlyBanner11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagesUrl(List<String> list, int position) {
        show(list, position, false);
    }
}
