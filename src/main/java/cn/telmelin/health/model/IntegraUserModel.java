/*
 * Points-detail response holding a status code and a list of IntegralDetail rows, each pairing a
 * rule name with the score it gave and a creation time. It also holds a ScoreInfor with two point
 * totals. Both nested types are non-static inner classes, so creating one directly requires an
 * outer instance, as in model.new ScoreInfor(). Getters and setters pass values through, and the
 * list is held by reference.
 */
package cn.telmelin.health.model;

import java.util.List;

/**
 * 积分明细
 */
public class IntegraUserModel {
    private int state;
    private List<IntegralDetail> integralDetail;
    private ScoreInfor scoreInfor;

    public class IntegralDetail {
        private String integral_rules_name;//积分规则
        private int integral_rules_score;//积分分数
        private String integral_create_time;//创建日期


        public String getIntegral_rules_name() {
            return integral_rules_name;
        }

        public void setIntegral_rules_name(String integral_rules_name) {
            this.integral_rules_name = integral_rules_name;
        }

        public int getIntegral_rules_score() {
            return integral_rules_score;
        }

        public void setIntegral_rules_score(int integral_rules_score) {
            this.integral_rules_score = integral_rules_score;
        }

        public String getIntegral_create_time() {
            return integral_create_time;
        }

        public void setIntegral_create_time(String integral_create_time) {
            this.integral_create_time = integral_create_time;
        }

    }


    public class ScoreInfor {
        /**
         * Two separate totals are kept and nothing here combines them, so any overall figure must
         * add them, for example 30 and 12 giving 42.
         */
        private int comman_integral;
        private int professional_integral;

        public int getProfessional_integral() {
            return professional_integral;
        }

        public void setProfessional_integral(int professional_integral) {
            this.professional_integral = professional_integral;
        }

        public int getComman_integral() {
            return comman_integral;
        }

        public void setComman_integral(int comman_integral) {
            this.comman_integral = comman_integral;
        }
    }

    public ScoreInfor getScoreInfor() {
        return scoreInfor;
    }

    public void setScoreInfor(ScoreInfor scoreInfor) {
        this.scoreInfor = scoreInfor;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<IntegralDetail> getIntegralDetail() {
        return integralDetail;
    }

    public void setIntegralDetail(List<IntegralDetail> integralDetail) {
        this.integralDetail = integralDetail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
