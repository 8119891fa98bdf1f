/*
 * The API replacement's in-memory store (see ApiServer): named collections of JSON objects,
 * loaded from every seed file listed in seed/index.txt, plus the login tokens.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    private final JSONObject data = new JSONObject(true);
    private final Map<String, String> tokens = new HashMap<>();

    static Store load() {
        Store s = new Store();
        for (String name : read("seed/index.txt").split("\\s+")) {
            if (!name.isEmpty()) {
                s.data.putAll(JSON.parseObject(read("seed/" + name)));
            }
        }
        return s;
    }

    private static String read(String name) {
        try {
            return new String(ApiServer.readAll(Store.class.getResourceAsStream(name)), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed file missing: " + name, e);
        }
    }

    /** A collection, made empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** A single object kept under a name (settings and the like). */
    public JSONObject object(String name) {
        JSONObject o = data.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            data.put(name, o);
        }
        return o;
    }

    /** The item of a collection whose field equals value (compared as text), or null. */
    public JSONObject find(String name, String field, Object value) {
        for (Object o : list(name)) {
            JSONObject item = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** The first non-empty text of an object's fields, or "". */
    public static String text(JSONObject o, String... keys) {
        for (String key : keys) {
            String v = o == null ? null : o.getString(key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** One past the largest numeric "id" in a collection, as text. */
    public String nextId(String name) {
        long max = 0;
        for (Object o : list(name)) {
            try {
                max = Math.max(max, Long.parseLong(((JSONObject) o).getString("id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers don't count
            }
        }
        return String.valueOf(max + 1);
    }

    /** Page pageon (from 1) of size pagesize; pagesize 0 or less means all. */
    public static JSONArray page(JSONArray all, int pageon, int pagesize) {
        JSONArray out = new JSONArray();
        if (pagesize <= 0) {
            out.addAll(all);
            return out;
        }
        int from = Math.max(0, (pageon - 1) * pagesize);
        for (int i = from; i < all.size() && i < from + pagesize; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    public String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("id"));
        return token;
    }

    public JSONObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    public void dropTokens(JSONObject user) {
        for (java.util.Iterator<String> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next().equals(user.getString("id"))) {
                it.remove();
            }
        }
    }
}
