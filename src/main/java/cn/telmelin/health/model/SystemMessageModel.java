/*
 * Holds one system message as an id, text, an image address and a creation time, with plain
 * getters and setters and no other logic.
 */
package cn.telmelin.health.model;

public class SystemMessageModel {

    private int system_message_id;	//系统消息id
    private String system_message_content;	//系统消息内容
    /**
     * A String that stays null when never set, so a message without an image reads null here
     * rather than an empty value.
     */
    private String system_message_img;	//系统消息图
    /**
     * No parsing is done here; the time is stored and returned as the same String it was given.
     */
    private String system_message_create_time;

    public int getSystem_message_id() {
        return system_message_id;
    }

    public void setSystem_message_id(int system_message_id) {
        this.system_message_id = system_message_id;
    }

    public String getSystem_message_content() {
        return system_message_content;
    }

    public void setSystem_message_content(String system_message_content) {
        this.system_message_content = system_message_content;
    }

    public String getSystem_message_img() {
        return system_message_img;
    }

    public void setSystem_message_img(String system_message_img) {
        this.system_message_img = system_message_img;
    }

    public String getSystem_message_create_time() {
        return system_message_create_time;
    }

    public void setSystem_message_create_time(String system_message_create_time) {
        this.system_message_create_time = system_message_create_time;
    }
}
