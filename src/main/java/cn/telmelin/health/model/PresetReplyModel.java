/*
 * Preset-reply response holding a status code, the reply text, a duty-call string and a list of
 * Hotlinks, each pairing a link name with its address. Hotlinks is a non-static inner class, so it
 * can only be created from a PresetReplyModel instance, as in model.new Hotlinks(). All accessors
 * store and return values as given, and the list is kept by reference.
 */
package cn.telmelin.health.model;

import java.util.List;

/**
 * 预设回复
 */
public class PresetReplyModel {
    //0错误 1正常
    private int state;
    /**
     * 热线电话(一行一个编写)
     */
    private String preset_duty_calls;

    /**
     * 热点链接
     */
    private List<Hotlinks> hotlinks;

    /**
     * 热点链接
     */
    public class Hotlinks {

        /**
         * 热点链接名称
         */
        private String hot_links_name;

        /**
         * 热点链接地址
         */
        private String hot_links_address;

        public String getHot_links_address() {
            return hot_links_address;
        }

        public void setHot_links_address(String hot_links_address) {
            this.hot_links_address = hot_links_address;
        }

        public String getHot_links_name() {
            return hot_links_name;
        }

        public void setHot_links_name(String hot_links_name) {
            this.hot_links_name = hot_links_name;
        }
    }

    /**
     * 预设回复内容
     */
    private String preset_reply_content;

    public String getPreset_reply_content() {
        return preset_reply_content;
    }

    public void setPreset_reply_content(String preset_reply_content) {
        this.preset_reply_content = preset_reply_content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returned as one string, so a reader splits it on line breaks to get separate numbers; two
     * lines give two calls.
     */
    public String getPreset_duty_calls() {
        return preset_duty_calls;
    }

    public void setPreset_duty_calls(String preset_duty_calls) {
        this.preset_duty_calls = preset_duty_calls;
    }

    public List<Hotlinks> getHotlinks() {
        return hotlinks;
    }

    public void setHotlinks(List<Hotlinks> hotlinks) {
        this.hotlinks = hotlinks;
    }
}
