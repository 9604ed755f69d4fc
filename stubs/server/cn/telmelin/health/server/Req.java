package cn.telmelin.health.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

// A parsed request: the JSON of the `data` parameter (query string, form body or multipart part),
// the URLs of the stored uploads, and the other parameters.
public class Req {
    public final String path;
    public final JsonObject data;
    public final List<String> files;
    final Map<String, String> params;

    Req(String path, JsonObject data, List<String> files, Map<String, String> params) {
        this.path = path;
        this.data = data;
        this.files = files;
        this.params = params;
    }

    public boolean has(String key) {
        JsonElement e = data.get(key);
        return e != null && !e.isJsonNull();
    }

    // "" when absent or null; numbers as written ("5"), objects/arrays as JSON text
    public String str(String key) {
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // 0 when absent, blank or not a number
    public int num(String key) {
        try {
            return (int) Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // a query/form parameter other than data (null when absent)
    public String param(String name) {
        return params.get(name);
    }
}
