/*
 * Pairs a post classification's name with its integer id, read and written through plain
 * accessors.
 */
package cn.telmelin.health.model;

public class ClassificationDataModel {
    private String posts_classification_name;
    /**
     * The id identifies the classification; nothing here makes names unique, so lookups should go
     * by id.
     */
    private int posts_classification_id;

    public String getPosts_classification_name() {
        return posts_classification_name;
    }

    public void setPosts_classification_name(String posts_classification_name) {
        this.posts_classification_name = posts_classification_name;
    }

    public int getPosts_classification_id() {
        return posts_classification_id;
    }

    public void setPosts_classification_id(int posts_classification_id) {
        this.posts_classification_id = posts_classification_id;
    }
}
