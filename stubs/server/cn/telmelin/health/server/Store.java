package cn.telmelin.health.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.*;

// In-memory tables of rows (maps), by name. Ids and values are compared as strings.
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> insert(String table, Map row) {
        Map<String, Object> r = new LinkedHashMap<>(row);
        int last = ids.getOrDefault(table, 0);
        if (r.get("id") == null) r.put("id", last + 1);
        try {
            last = Math.max(last, Integer.parseInt(s(r.get("id"))));
        } catch (NumberFormatException ignored) {
        }
        ids.put(table, last);
        table(table).add(r);
        return r;
    }

    public synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : table(table)) if (s(r.get(key)).equals(s(value))) return r;
        return null;
    }

    public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (s(r.get(key)).equals(s(value))) l.add(r);
        return l;
    }

    public synchronized boolean delete(String table, Map<String, Object> row) {
        return table(table).remove(row);
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // a value as text: null as "", whole numbers without ".0"
    public static String s(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    public static int i(Object o) {
        try {
            return (int) Double.parseDouble(s(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // loads {"table":[{row},...],...}
    void load(String json) {
        JsonObject o = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : o.entrySet())
            for (JsonElement row : t.getValue().getAsJsonArray()) insert(t.getKey(), (Map) java(row));
    }

    // JSON into plain Java values: whole numbers become Integer (Long when large)
    public static Object java(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), java(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(java(x));
            return l;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            if (d != Math.rint(d)) return d;
            return Math.abs(d) < Integer.MAX_VALUE ? (Object) (int) d : (Object) (long) d;
        }
        return e.getAsString();
    }
}
