/*
 * Part of the stub server (stubs/server): a small replacement of the app's server, for tests and
 * local runs. State holds the server's data in memory, seeded from stubs/server/data/seed.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;

/** The server's data: the parsed seed, changed by the handlers; handlers run under synchronized (state). */
public final class State {
    /** Top-level sections by name ("accounts", "banks", "customers", "money", ...). */
    public final JSONObject data = new JSONObject(true);
    private final String seed;
    private long lastId;

    State(String seed) {
        this.seed = seed;
        reset();
    }

    /** Puts the data back to the seed. */
    synchronized void reset() {
        data.clear();
        data.putAll(JSON.parseObject(seed, Feature.OrderedField));
    }

    /** The account whose customerNum (or merchantId) is field 42, or whose phone is field 1; null if none. */
    public JSONObject account(Map<String, String> req) {
        String no = req.get("42");
        String phone = req.get("1");
        for (Object o : section("accounts")) {
            JSONObject a = (JSONObject) o;
            if (!isEmpty(no) && (no.equals(a.getString("customerNum")) || no.equals(a.getString("merchantId")))) {
                return a;
            }
            if (!isEmpty(phone) && phone.equals(a.getString("phone"))) {
                return a;
            }
        }
        return null;
    }

    /** The named top-level array, created empty when the seed has none. */
    public JSONArray section(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** A new id, unique within this run: prefix + digits. */
    public synchronized String nextId(String prefix) {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return prefix + lastId;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
