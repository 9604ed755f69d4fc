/*
 * Holds one customer service list entry from a sender, with content, a type, a time, and two ints,
 * state and num, that choose between chat and appointment display. Unlike ChatRecordModel, the
 * record id and type are ints here, so values copied between the two classes need conversion.
 */
package cn.telmelin.health.model;

public class CustomerServiceModel {
    private String chat_sender_user_id;//发送人id
    private String chat_sender_user_nickname;//发送人姓名
    private String chat_sender_user_head_img;//发送人头像
    private int chat_record_id;
    private String chat_content;
    private int chat_type;//1 文字聊天
    private String chat_record_create_time;
    /**
     * Read together with num; nothing here checks that the two agree.
     */
    private int state;//1聊天，2预约
    /**
     * Only 0 has a special meaning, so a caller must test for 0 before treating the value as a
     * count; negative values are not rejected.
     */
    private int num;//预约人数，0表示已经结束

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getChat_sender_user_id() {
        return chat_sender_user_id;
    }

    public void setChat_sender_user_id(String chat_sender_user_id) {
        this.chat_sender_user_id = chat_sender_user_id;
    }

    public String getChat_sender_user_nickname() {
        return chat_sender_user_nickname;
    }

    public void setChat_sender_user_nickname(String chat_sender_user_nickname) {
        this.chat_sender_user_nickname = chat_sender_user_nickname;
    }

    public String getChat_sender_user_head_img() {
        return chat_sender_user_head_img;
    }

    public void setChat_sender_user_head_img(String chat_sender_user_head_img) {
        this.chat_sender_user_head_img = chat_sender_user_head_img;
    }

    public int getChat_record_id() {
        return chat_record_id;
    }

    public void setChat_record_id(int chat_record_id) {
        this.chat_record_id = chat_record_id;
    }

    public String getChat_content() {
        return chat_content;
    }

    public void setChat_content(String chat_content) {
        this.chat_content = chat_content;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public String getChat_record_create_time() {
        return chat_record_create_time;
    }

    public void setChat_record_create_time(String chat_record_create_time) {
        this.chat_record_create_time = chat_record_create_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
