/*
 * Reuses Umeng's WBShareCallBackActivity unchanged under this package, adding no behaviour of its
 * own.
 */
package cn.telmelin.health.tools;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
