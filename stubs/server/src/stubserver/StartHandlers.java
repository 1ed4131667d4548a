/*
 * Part of the stub server (stubs/server): a small replacement of the app's server, for tests and
 * local runs. The handlers of the requests for the login.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class StartHandlers {
    /** Account keys the server keeps to itself. */
    private static final List<String> PRIVATE_KEYS = Arrays.asList("password", "referrer");

    static void register(StubServer s) {
        // login: phone (field 1) and password (field 8); 57 = the account's keys as JSON text
        s.on("190101", (req, reply, st) -> {
            JSONObject a = st.account(req);
            String password = req.get("8");
            if (a == null || password == null || !password.equals(a.getString("password"))) {
                reply.put("39", "55");
                return;
            }
            JSONObject keys = new JSONObject(true);
            for (String k : a.keySet()) {
                if (!PRIVATE_KEYS.contains(k)) {
                    keys.put(k, a.getString(k));
                }
            }
            reply.put("57", keys.toJSONString());
        });
    }
}
