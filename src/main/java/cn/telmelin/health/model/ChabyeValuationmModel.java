package cn.telmelin.health.model;

import java.util.List;

/**
 * 他人动态页的回复: 用户资料和客服留言
 */
public class ChabyeValuationmModel {
    private UserInfo userInfo;
    private List<ByeValuationInfo> byevaluationInfo;

    public UserInfo getUserInfo() { return userInfo; }
    public List<ByeValuationInfo> getByevaluationInfo() { return byevaluationInfo; }

    public static class UserInfo {
        private String user_head_img;
        private String user_nickname;
        private String date_birth;
        private String user_login_phone;
        private String user_gender;
        private int is_has_power;   //1可查看健康资料

        public String getUser_head_img() { return user_head_img; }
        public String getUser_nickname() { return user_nickname; }
        public String getDate_birth() { return date_birth; }
        public String getUser_login_phone() { return user_login_phone; }
        public String getUser_gender() { return user_gender; }
        public int getIs_has_power() { return is_has_power; }
    }
}
