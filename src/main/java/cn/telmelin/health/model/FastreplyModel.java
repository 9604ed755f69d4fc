/*
 * Carries a single quick-reply text through one getter and setter pair, with no validation and no
 * default other than null.
 */
package cn.telmelin.health.model;

/**
 * 快速回复
 */

public class FastreplyModel {
    private String fast_reply_content;//快速回复内容

    public String getFast_reply_content() {
        return fast_reply_content;
    }

    public void setFast_reply_content(String fast_reply_content) {
        this.fast_reply_content = fast_reply_content;
    }
}
