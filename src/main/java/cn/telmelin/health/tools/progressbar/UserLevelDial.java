/*
 * A plain holder of two public int fields, dial_s and dial_e, with no logic.
 */
package cn.telmelin.health.tools.progressbar;

public class UserLevelDial {
    public int dial_s;
    public int dial_e;
}
