package cn.telmelin.health.model;

import java.util.List;

/**
 * 日常列表的回复
 */
public class DialyModel {
    private int is_daily_read;
    private List<DialyFragmentModel> data;

    public int getIs_daily_read() { return is_daily_read; }
    public List<DialyFragmentModel> getData() { return data; }
}
