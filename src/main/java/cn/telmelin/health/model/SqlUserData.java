package cn.telmelin.health.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "health")//数据库表名
public class SqlUserData {
    /**
     * Marked isId and autoGen, so the database generates this key; a record built through the full
     * constructor leaves it at its default of 0.
     */
    @Column(name = "id", property = "NOT NULL", isId = true, autoGen = true)
    private int id;
    @Column(name = "user_id")
    private String user_id;	//用户ID
    @Column(name = "user_im_key")
    private String user_im_key;	//用户IMkey
    @Column(name = "user_type")
    private int user_type;	//用户标识 0社区医生1社区家庭
    @Column(name = "user_head_img")
    private String user_head_img;	//用户头像
    @Column(name = "user_nickname")
    private String user_nickname;	//用户昵称
    /**
     * The name attribute fixes the column, so this exact spelling is what matches stored rows,
     * whatever the field is called.
     */
    @Column(name = "comman_grade")
    private int comman_grade;
    @Column(name = "user_phone")
    private String user_phone;

    public SqlUserData() {

    }

    /**
     * Argument order follows the field order but skips id. Because user_type and comman_grade are
     * both positional ints, swapping them still compiles.
     */
    public SqlUserData(String user_id, String user_im_key, int user_type, String user_head_img, String user_nickname, int comman_grade,String user_phone) {
        this.user_id = user_id;
        this.user_im_key = user_im_key;
        this.user_type = user_type;
        this.user_head_img = user_head_img;
        this.user_nickname = user_nickname;
        this.comman_grade = comman_grade;
        this.user_phone = user_phone;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getComman_grade() {
        return comman_grade;
    }

    public void setComman_grade(int comman_grade) {
        this.comman_grade = comman_grade;
    }
}
