/*
 * Describes a start page: an image, how long it shows, a jump address and a skip flag, each held
 * in a field with a plain getter and setter.
 */
package cn.telmelin.health.model;

public class StartageModel {
    private String startpage_img;
    /**
     * An int with no unit stated here; it reads 0 until set.
     */
    private int startpage_showtime;
    private String startpage_jump_address;  //跳转地址
    /**
     * An int rather than a boolean, so any value can be stored; which values allow skipping is not
     * decided in this class.
     */
    private int startpage_skip_state;   //是否跳过倒计时

    public int getStartpage_skip_state() {
        return startpage_skip_state;
    }

    public void setStartpage_skip_state(int startpage_skip_state) {
        this.startpage_skip_state = startpage_skip_state;
    }

    public String getStartpage_jump_address() {
        return startpage_jump_address;
    }

    public void setStartpage_jump_address(String startpage_jump_address) {
        this.startpage_jump_address = startpage_jump_address;
    }

    public String getStartpage_img() {
        return startpage_img;
    }

    public void setStartpage_img(String startpage_img) {
        this.startpage_img = startpage_img;
    }

    public int getStartpage_showtime() {
        return startpage_showtime;
    }

    public void setStartpage_showtime(int startpage_showtime) {
        this.startpage_showtime = startpage_showtime;
    }
}
