/*
 * Mutable holder for one daily record: medication start and day count, comma-separated lists for
 * pill color, dose and time, free text on body, diet, sport, mood and other drugs, diet and note
 * images, and a guidance reply. Most fields have both a getter and a setter. note_img and
 * life_guide_advise have getters only. user_id and family_id have setters only, so in this class
 * those two are written but never read back.
 */
package cn.telmelin.health.model;

/**
 * 日常记录(发布时上传, 详情页读取)
 */
public class UploadDailyDataModel {
    private String taking_start_time;   //服用时间
    /**
     * Kept as a String, not a number, like every other field in this class.
     */
    private String taking_howmanydays;  //服用第几天
    private String taking_color;    //颜色, 逗号分隔
    private String taking_dose;     //剂量, 逗号分隔
    private String taking_time;     //时间, 逗号分隔
    /**
     * The describe, mood and other-drug fields hold free text with no separator rule in this
     * class.
     */
    private String body_describe;
    private String eat_describe;
    private String eat_img;     //饮食图片, 逗号分隔
    private String sports_describe;
    private String mood_change;
    private String taking_other_drug;
    private String note_content;
    /**
     * Getter only, so this class never sets the note images itself.
     */
    private String note_img;
    private String life_guide_advise;   //指导建议
    /**
     * Setter only: it is set on an outgoing record, and nothing in this class reads it.
     */
    private String user_id;
    private String family_id;

    public String getTaking_start_time() { return taking_start_time; }
    public void setTaking_start_time(String taking_start_time) { this.taking_start_time = taking_start_time; }
    public String getTaking_howmanydays() { return taking_howmanydays; }
    public void setTaking_howmanydays(String taking_howmanydays) { this.taking_howmanydays = taking_howmanydays; }
    public String getTaking_color() { return taking_color; }
    public void setTaking_color(String taking_color) { this.taking_color = taking_color; }
    public String getTaking_dose() { return taking_dose; }
    public void setTaking_dose(String taking_dose) { this.taking_dose = taking_dose; }
    public String getTaking_time() { return taking_time; }
    public void setTaking_time(String taking_time) { this.taking_time = taking_time; }
    public String getBody_describe() { return body_describe; }
    public void setBody_describe(String body_describe) { this.body_describe = body_describe; }
    public String getEat_describe() { return eat_describe; }
    public void setEat_describe(String eat_describe) { this.eat_describe = eat_describe; }
    public String getEat_img() { return eat_img; }
    public void setEat_img(String eat_img) { this.eat_img = eat_img; }
    public String getSports_describe() { return sports_describe; }
    public void setSports_describe(String sports_describe) { this.sports_describe = sports_describe; }
    public String getMood_change() { return mood_change; }
    public void setMood_change(String mood_change) { this.mood_change = mood_change; }
    public String getTaking_other_drug() { return taking_other_drug; }
    public void setTaking_other_drug(String taking_other_drug) { this.taking_other_drug = taking_other_drug; }
    public String getNote_content() { return note_content; }
    public void setNote_content(String note_content) { this.note_content = note_content; }
    public String getNote_img() { return note_img; }
    public String getLife_guide_advise() { return life_guide_advise; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setFamily_id(String family_id) { this.family_id = family_id; }
}
