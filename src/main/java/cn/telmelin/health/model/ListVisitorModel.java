/*
 * Recent-visitor response holding a status code and a NumBer with total and today visit counts. It
 * also holds a list of VisitorInfor rows, each giving the visitor's id, nickname, head image, the
 * operation performed and when. NumBer and VisitorInfor are non-static inner classes, so they can
 * only be built from a ListVisitorModel instance, as in model.new NumBer(). Accessors store and
 * return values unchanged.
 */
package cn.telmelin.health.model;

import java.util.List;

/**
 * 最近访客记录
 */
public class ListVisitorModel {

    private int state;
    /**
     * Null until set; reading getNumber().getToday_number() before then throws
     * NullPointerException.
     */
    private NumBer number;
    private List<VisitorInfor> visitorInfor;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public NumBer getNumber() {
        return number;
    }

    public void setNumber(NumBer number) {
        this.number = number;
    }

    public List<VisitorInfor> getVisitorInfor() {
        return visitorInfor;
    }

    public void setVisitorInfor(List<VisitorInfor> visitorInfor) {
        this.visitorInfor = visitorInfor;
    }


    public class VisitorInfor {
        private String create_time;
        private String user_nickname;
        /**
         * The visitor id is a string, the same type as user_id in LoginModel and
         * FamilyInformationModel.
         */
        private String visitor_user_id;
        private String user_head_img;
        /**
         * The operation is kept as free text rather than a code, so no fixed set of values is
         * enforced here.
         */
        private String visitor_operate;


        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getVisitor_user_id() {
            return visitor_user_id;
        }

        public void setVisitor_user_id(String visitor_user_id) {
            this.visitor_user_id = visitor_user_id;
        }

        public String getUser_head_img() {
            return user_head_img;
        }

        public void setUser_head_img(String user_head_img) {
            this.user_head_img = user_head_img;
        }

        public String getVisitor_operate() {
            return visitor_operate;
        }

        public void setVisitor_operate(String visitor_operate) {
            this.visitor_operate = visitor_operate;
        }
    }

    public class NumBer {
        /**
         * Both counts are independent ints; nothing here keeps today_number at or below
         * total_number.
         */
        private int total_number;
        private int today_number;

        public int getTotal_number() {
            return total_number;
        }

        public void setTotal_number(int total_number) {
            this.total_number = total_number;
        }

        public int getToday_number() {
            return today_number;
        }

        public void setToday_number(int today_number) {
            this.today_number = today_number;
        }
    }


}
