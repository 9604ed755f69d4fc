/*
 * Record of one shared item, mirroring MyCollectionModel field for field: the share's own id, the
 * id and type of the shared item, and its title, image and creation time. Accessors pass values
 * through unchanged.
 */
package cn.telmelin.health.model;

public class MyShareModel {

    /**
     * 分享id
     */
    private int share_id;
    /**
     * share_id names the share record, while this field points at the shared item, which is
     * identified only together with share_information_type; those type values are not checked
     * here.
     */
    private int share_information_id;
    private String share_title;
    private String share_img;
    private int share_information_type;
    private String share_create_time;


    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }

    public int getShare_information_id() {
        return share_information_id;
    }

    public void setShare_information_id(int share_information_id) {
        this.share_information_id = share_information_id;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public int getShare_information_type() {
        return share_information_type;
    }

    public void setShare_information_type(int share_information_type) {
        this.share_information_type = share_information_type;
    }

    public String getShare_create_time() {
        return share_create_time;
    }

    public void setShare_create_time(String share_create_time) {
        this.share_create_time = share_create_time;
    }
}
