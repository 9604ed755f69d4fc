package cn.telmelin.health.model;

/**
 * 客服列表的一项
 */
public class CustomerModel {
    private String user_id;
    private String user_nickname;
    private String user_head_img;
    private String personal_description;    //专业服务
    private int num;    //未读消息数

    public String getUser_id() { return user_id; }
    public String getUser_nickname() { return user_nickname; }
    public String getUser_head_img() { return user_head_img; }
    public String getPersonal_description() { return personal_description; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
}
