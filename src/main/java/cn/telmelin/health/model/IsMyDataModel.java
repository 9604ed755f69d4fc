/*
 * Read-only holder for the user's own profile: login phone, avatar, names, birth date, gender, and
 * the address split into province, city, district and detail text. Fields are filled from outside
 * and exposed through getters only.
 */
package cn.telmelin.health.model;

/**
 * 个人资料(app_user/chauserdata 的 data)
 */
public class IsMyDataModel {
    private String user_login_phone;
    private String user_head_img;
    private String user_nickname;
    private String user_name;
    private String date_birth;
    private String user_gender;
    private String address_name;
    private String province_name;
    private String city_name;
    private String area_name;
    /**
     * District id of the saved address; an int, so it reads 0 when never set.
     */
    private int area_id;
    private int address_id;     //0表示资料未完善

    public String getUser_login_phone() { return user_login_phone; }
    public String getUser_head_img() { return user_head_img; }
    public String getUser_nickname() { return user_nickname; }
    public String getUser_name() { return user_name; }
    public String getDate_birth() { return date_birth; }
    public String getUser_gender() { return user_gender; }
    public String getAddress_name() { return address_name; }
    public String getProvince_name() { return province_name; }
    public String getCity_name() { return city_name; }
    public String getArea_name() { return area_name; }
    public int getArea_id() { return area_id; }
    public int getAddress_id() { return address_id; }
}
