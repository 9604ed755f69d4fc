/*
 * Holds one daily log entry's id, creation time, days of medication, an is_read flag and whether
 * the log belongs to the current user.
 */
package cn.telmelin.health.model;

public class DialyFragmentModel {

    private int daily_id;//日志id
    private String daily_create_time;//日志创建时间
    private int taking_howmanydays;//用药时间
    /**
     * A boolean with accessors named isMyself and setMyself, so bean tools see a property named
     * myself; it stays false until set.
     */
    private boolean isMyself;//是否是自己
    private int is_read;//是否已阅读

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }

    public int getTaking_howmanydays() {
        return taking_howmanydays;
    }

    public void setTaking_howmanydays(int taking_howmanydays) {
        this.taking_howmanydays = taking_howmanydays;
    }

    public int getDaily_id() {
        return daily_id;
    }

    public void setDaily_id(int daily_id) {
        this.daily_id = daily_id;
    }

    public String getDaily_create_time() {
        return daily_create_time;
    }

    public void setDaily_create_time(String daily_create_time) {
        this.daily_create_time = daily_create_time;
    }
}
