/*
 * Search history entry holding a record id, the search type and the keywords entered, in plain
 * fields with matching getters and setters.
 */
package cn.telmelin.health.model;

/**
 * 搜索历史
 */
public class SearcherKeyWordModel {

    /**
     * 搜索历史id
     */
    private int search_history_id;

    /**
     * A new instance holds type 0, which is none of the three listed kinds, until
     * setSearch_history_type is called.
     */
    private int search_history_type; /**搜索的类型 1表示生命百科，2表示发现知音，3表示智能分诊*/

    public int getSearch_history_type() {
        return search_history_type;
    }

    public void setSearch_history_type(int search_history_type) {
        this.search_history_type = search_history_type;
    }

    /**
     * 搜索历史的关键字
     */
    private String search_history_keywords;

    public String getSearch_history_keywords() {
        return search_history_keywords;
    }

    public void setSearch_history_keywords(String search_history_keywords) {
        this.search_history_keywords = search_history_keywords;
    }

    public int getSearch_history_id() {
        return search_history_id;
    }

    public void setSearch_history_id(int search_history_id) {
        this.search_history_id = search_history_id;
    }
}
