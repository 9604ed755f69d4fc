/*
 * Window status-bar helpers. One makes the status bar transparent with content drawn beneath it.
 * Two vendor-named methods share one routine that toggles dark status-bar icons.
 */
package cn.telmelin.health.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

// 状态栏透明与深色图标；系统不支持时不做任何事
public class ChangeSystemFont {
    public static void SetStatusbarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the window draws the bar itself in a transparent color. KitKat only
        // supports the translucent flag, and older versions are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // New flags are ORed into the existing ones so other UI flags are kept;
            // LAYOUT_FULLSCREEN lets content extend under the status bar.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 魅族、小米在 6.0 以上都认标准的浅色状态栏标志
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        return setDarkIcon(activity, dark);
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        return setDarkIcon(activity, dark);
    }

    private static boolean setDarkIcon(Activity activity, boolean dark) {
        // LIGHT_STATUS_BAR exists only from Marshmallow on; returning false tells the caller
        // nothing changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Adds or clears only the light-status-bar bit, leaving the other visibility flags as they
        // were.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
