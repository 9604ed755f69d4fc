/*
 * Mutable record of the logged-in user as kept in the local database: id, IM key, user type,
 * avatar, nickname, grade and phone. Every field has a getter and setter, so it can be filled
 * field by field before saving and read back the same way.
 */
package cn.telmelin.health.model;

/**
 * 本地数据库(SqlUserData)中保存的登录用户信息
 */
public class UserDataModel {
    private String user_id;
    private String user_im_key;
    /**
     * An int with no named values in this class; 0 until set.
     */
    private int user_type;
    private String user_head_img;
    private String user_nickname;
    private int comman_grade;   //等级
    private String phone;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_im_key() { return user_im_key; }
    public void setUser_im_key(String user_im_key) { this.user_im_key = user_im_key; }
    public int getUser_type() { return user_type; }
    public void setUser_type(int user_type) { this.user_type = user_type; }
    public String getUser_head_img() { return user_head_img; }
    public void setUser_head_img(String user_head_img) { this.user_head_img = user_head_img; }
    public String getUser_nickname() { return user_nickname; }
    public void setUser_nickname(String user_nickname) { this.user_nickname = user_nickname; }
    public int getComman_grade() { return comman_grade; }
    public void setComman_grade(int comman_grade) { this.comman_grade = comman_grade; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
