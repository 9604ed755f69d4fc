/*
 * Holds one chat message, with sender and recipient ids, names and avatars, the content, a type, a
 * creation time, an ownership state and the row type a multi-type list adapter reads through
 * getItemType. The two constants name the left and right row layouts. itemType is set separately
 * from state and the class does not derive one from the other, so code building a record must set
 * both consistently.
 */
package cn.telmelin.health.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatRecordModel implements MultiItemEntity {
    /**
     * Values 1 and 2 are the row types getItemType is meant to report; any other int, including
     * the default 0, matches neither.
     */
    public final static int left_type = 1;
    public final static int right_type = 2;
    private String chat_recipient_user_id;//接收人id
    private String chat_sender_user_id;//发送人id
    private String chat_sender_user_head_img;//发送人头像
    private String chat_sender_user_nickname;//发送人姓名
    private String chat_recipient_user_head_img;//接收人头像
    private String chat_recipient_user_nickname;//接收人姓名
    private String chat_record_id;
    private String chat_content;
    /**
     * Held as a string, so checking it against a number needs a text comparison such as
     * "1".equals(type), not ==.
     */
    private String chat_type;//1 文字聊天
    private String chat_record_create_time;
    private int state;//1我的，2别人的
    /**
     * Defaults to 0 until setItemType is called, so an adapter keyed on left_type and right_type
     * finds no match for an unset record.
     */
    private int itemType;

    public String getChat_recipient_user_nickname() {
        return chat_recipient_user_nickname;
    }

    public void setChat_recipient_user_nickname(String chat_recipient_user_nickname) {
        this.chat_recipient_user_nickname = chat_recipient_user_nickname;
    }

    public String getChat_recipient_user_id() {
        return chat_recipient_user_id;
    }

    public void setChat_recipient_user_id(String chat_recipient_user_id) {
        this.chat_recipient_user_id = chat_recipient_user_id;
    }

    public String getChat_sender_user_id() {
        return chat_sender_user_id;
    }

    public void setChat_sender_user_id(String chat_sender_user_id) {
        this.chat_sender_user_id = chat_sender_user_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getChat_sender_user_head_img() {
        return chat_sender_user_head_img;
    }

    public void setChat_sender_user_head_img(String chat_sender_user_head_img) {
        this.chat_sender_user_head_img = chat_sender_user_head_img;
    }

    public String getChat_sender_user_nickname() {
        return chat_sender_user_nickname;
    }

    public void setChat_sender_user_nickname(String chat_sender_user_nickname) {
        this.chat_sender_user_nickname = chat_sender_user_nickname;
    }

    public String getChat_recipient_user_head_img() {
        return chat_recipient_user_head_img;
    }

    public void setChat_recipient_user_head_img(String chat_recipient_user_head_img) {
        this.chat_recipient_user_head_img = chat_recipient_user_head_img;
    }

    public String getChat_record_id() {
        return chat_record_id;
    }

    public void setChat_record_id(String chat_record_id) {
        this.chat_record_id = chat_record_id;
    }

    public String getChat_content() {
        return chat_content;
    }

    public void setChat_content(String chat_content) {
        this.chat_content = chat_content;
    }

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public String getChat_record_create_time() {
        return chat_record_create_time;
    }

    public void setChat_record_create_time(String chat_record_create_time) {
        this.chat_record_create_time = chat_record_create_time;
    }

    /**
     * Required by MultiItemEntity: the adapter calls this to choose which layout to bind, so the
     * stored value decides how the row looks.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

}
