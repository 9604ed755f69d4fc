/*
 * Holds the user's details saved after login: a string id and IM key, an integer grade and type,
 * and the head image address and nickname. Each field has a plain getter and setter, so any check
 * on the grade or type values happens in the code that reads them.
 */
package cn.telmelin.health.model;

/**
 * Model类，用于封装用户登录后保存的用户信息
 */
public class LoginModel {
    private String user_im_key;
    private String user_id;
    /**
     * user_grade and user_type read as 0 on a model created without setting them.
     */
    private int user_grade;
    private int user_type;
    private String user_head_img;//用户头像地址
    private String user_nickname;//用户昵称

    public int getUser_grade() {
        return user_grade;
    }

    public void setUser_grade(int user_grade) {
        this.user_grade = user_grade;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_im_key() {
        return user_im_key;
    }

    public void setUser_im_key(String user_im_key) {
        this.user_im_key = user_im_key;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
