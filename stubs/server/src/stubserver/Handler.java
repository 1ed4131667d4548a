/*
 * Part of the stub server (stubs/server): a small replacement of the app's server, for tests and
 * local runs. A Handler answers one processing code (field 3).
 */
package stubserver;

import java.util.Map;

/** Answers one processing code: reads the request fields, puts string fields into the reply. */
public interface Handler {
    /**
     * @param req   the request fields by number ("0", "3", "42", ...), url-decoded
     * @param reply starts as {"39":"00"}; the handler puts string fields (arrays as JSON text)
     * @param state the server's data, locked by the caller
     */
    void handle(Map<String, String> req, Map<String, String> reply, State state) throws Exception;
}
