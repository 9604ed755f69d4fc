/*
 * Wraps a list response: a state code, a whole-list read flag and the list of
 * ServiceManagementActivityModel rows, each with a plain getter and setter.
 */
package cn.telmelin.health.model;

import java.util.List;

public class ServiceManagerModel {

    private int state;
    private int is_total_read;  //1已读全部消息 0未读全部消息
    /**
     * Null until setData is called; the getter returns the held list itself, so changes made
     * through it show in this model.
     */
    private List<ServiceManagementActivityModel> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIs_total_read() {
        return is_total_read;
    }

    public void setIs_total_read(int is_total_read) {
        this.is_total_read = is_total_read;
    }

    public List<ServiceManagementActivityModel> getData() {
        return data;
    }

    public void setData(List<ServiceManagementActivityModel> data) {
        this.data = data;
    }
}
