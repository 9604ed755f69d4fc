/*
 * Record of one collected item: its own collection id, the id and type of the collected item, and
 * its title, image and creation time. Getters and setters pass values through unchanged, with no
 * check that the type stays within 1 to 4.
 */
package cn.telmelin.health.model;

/**
 * 收藏记录
 */
public class MyCollectionModel {

    /**
     * 收藏id
     */
    private int collection_id;
    /**
     * 收藏资讯id
     */
    private int collection_information_id;
    /**
     * 收藏创建时间
     */
    private String collection_create_time;
    /**
     * 收藏资讯类型（1表示资讯，2表示分享，3表示论文，4表示论坛）
     */
    private int collection_information_type;
    /**
     * 收藏资讯标题
     */
    private String collection_title;

    /**
     * 收藏资讯图片
     */
    private String collection_img;

    public String getCollection_img() {
        return collection_img;
    }

    public void setCollection_img(String collection_img) {
        this.collection_img = collection_img;
    }

    /**
     * These are two distinct ids. collection_id names this record, while collection_information_id
     * names the item, which is identified only together with collection_information_type; for
     * example, type 3 with id 15 means paper 15.
     */
    public int getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(int collection_id) {
        this.collection_id = collection_id;
    }

    public int getCollection_information_id() {
        return collection_information_id;
    }

    public void setCollection_information_id(int collection_information_id) {
        this.collection_information_id = collection_information_id;
    }

    public String getCollection_title() {
        return collection_title;
    }

    public void setCollection_title(String collection_title) {
        this.collection_title = collection_title;
    }

    public int getCollection_information_type() {
        return collection_information_type;
    }

    public void setCollection_information_type(int collection_information_type) {
        this.collection_information_type = collection_information_type;
    }

    public String getCollection_create_time() {
        return collection_create_time;
    }

    public void setCollection_create_time(String collection_create_time) {
        this.collection_create_time = collection_create_time;
    }
}
