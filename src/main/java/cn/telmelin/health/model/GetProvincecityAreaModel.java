/*
 * Plain data holder for one row of a province, city or district list, read through getters only.
 * Per the class comment, a row fills just its own id and name pair, so the other fields stay at 0
 * or null.
 */
package cn.telmelin.health.model;

/**
 * 省/市/区 列表的一项(type 1 省, 2 市, 3 区, 各只填自己的两项)
 */
public class GetProvincecityAreaModel {
    private int province_id;
    private String province_name;
    private int city_id;
    private String city_name;
    private int area_id;
    private String area_name;

    public int getProvince_id() { return province_id; }
    public String getProvince_name() { return province_name; }
    public int getCity_id() { return city_id; }
    public String getCity_name() { return city_name; }
    public int getArea_id() { return area_id; }
    public String getArea_name() { return area_name; }
}
