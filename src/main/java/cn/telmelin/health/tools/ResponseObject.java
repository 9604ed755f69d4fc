/*
 * Gson maps the reply's data field onto datas. The state field is filled but has no getter.
 */
package cn.telmelin.health.tools;

import com.google.gson.annotations.SerializedName;

// 服务端回复 {"state":..,"data":T} 的 Gson 映射
public class ResponseObject<T> {
    private int state;
    @SerializedName("data")
    private T datas;

    public T getDatas() {
        return datas;
    }
}
