package cn.telmelin.health.server;

import java.util.LinkedHashMap;
import java.util.Map;

// The reply shape of every address: {"state":n,"data":...} (data left out when null).
public class Reply {
    public static Map<String, Object> ok(Object data) {
        return state(1, data);
    }

    public static Map<String, Object> state(int state, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        if (data != null) m.put("data", data);
        return m;
    }

    // a page of a list: state 1 with the items, or state 0 with [] when empty
    public static Map<String, Object> page(java.util.List<?> items) {
        return items.isEmpty() ? state(0, items) : ok(items);
    }
}
