/*
 * Checks Constant's request rule against the stub server over real HTTP: numbered fields carried
 * as query parameters, field 3 as the processing code and a MAC in field 64 computed over the
 * other fields. The fields helper builds a map, Constant computes the MAC and URL, and call sends
 * the request and parses the JSON reply, whose field 39 holds the result code. One test also sends
 * a URL-encoded form POST on the second path; the others show the codes returned for a MAC that no
 * longer matches, an unknown code and the activation code.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.utils.Constant;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The request rule of Constant (URL, MAC in field 64) against the server, over real HTTP. */
public class ServerProtocolTest extends ServerTestCase {

    /**
     * Field 0 is "0700", 3 the processing code, k one request-specific field, 42 the seed merchant
     * number and 59 the app version; 64 is left for the caller because the MAC is computed over
     * these.
     */
    private static HashMap<Integer, String> fields(String code, int k, String v) {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(0, "0700");
        map.put(3, code);
        map.put(k, v);
        map.put(42, "800100000001");
        map.put(59, Constant.VERSION);
        return map;
    }

    /**
     * With no form the request is a GET; with a form, setDoOutput switches HttpURLConnection to
     * POST and the form is written as UTF-8.
     */
    private static JSONObject call(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A reply with an error status makes getInputStream throw, which fails the test.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        // The body is decoded as UTF-8 so Chinese names in the reply survive.
        return JSON.parseObject(body.toString("UTF-8"));
    }

    @Test
    public void requestsBuiltByConstantAreAnswered() throws Exception {
        HashMap<Integer, String> map = fields("190112", 1, "13800138000");
        String mac = Constant.getMacData(map);
        // The MAC is 32 lowercase hex characters.
        assertTrue(mac.matches("[0-9a-f]{32}"));
        map.put(64, mac);
        String url = Constant.getUrl(map);
        // The expected prefix lists the fields in ascending order after the server's posp-proxy
        // path.
        assertTrue(url.startsWith(server.url() + "posp-proxy/request.app?0=0700&1=13800138000&3=190112&42="));
        JSONObject reply = call(url, null);
        // "00" in field 39 means the request was accepted.
        assertEquals("00", reply.getString("39"));
        // balance = income 12.50+8.00+3.20+5.30+20.00+10.00 less withdrawals 10.00+5.00
        JSONObject merchant = JSONArray.parseArray(reply.getString("57")).getJSONObject(0);
        assertEquals("44.00", merchant.getString("totalMoney"));
        assertEquals("1", merchant.getString("level"));
        // the MAC is compared ignoring case
        map.put(64, mac.toUpperCase());
        assertEquals("00", call(Constant.getUrl(map), null).getString("39"));

        // a Volley form POST on the other path, keys as text
        Map<String, String> form = new LinkedHashMap<>();
        form.put("0", "0700");
        form.put("3", "490004");
        form.put("41", "440000");
        form.put("59", Constant.VERSION);
        // The MAC is computed before field 64 is added, so it covers fields 0, 3, 41 and 59.
        form.put("64", Constant.getMacDatabyString(form));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Joins key=value pairs with &, encoding only the values.
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        reply = call(Constant.getServerUrl() + "lly-posp-proxy/request.app?", body.toString());
        assertEquals("00", reply.getString("39"));
        // Code 490004 with 41 = "440000" returns the cities of that division as a JSON array in
        // field 38, in the order Guangzhou then Shenzhen.
        JSONArray cities = JSONArray.parseArray(reply.getString("38"));
        assertEquals(2, cities.size());
        assertEquals("广州市", cities.getJSONObject(0).getString("divisionName"));
        assertEquals("深圳市", cities.getJSONObject(1).getString("divisionName"));
    }

    @Test
    public void macNotCoveringTheFieldsIsRefused() throws Exception {
        HashMap<Integer, String> map = fields("190112", 1, "13800138000");
        map.put(64, Constant.getMacData(map));
        // Field 42 is changed after the MAC was computed, so the MAC no longer covers the fields
        // sent, and the server answers "A0".
        map.put(42, "800100000002");
        assertEquals("A0", call(Constant.getUrl(map), null).getString("39"));
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        // The MAC is valid, but the server has no handler for 999999 and answers "12".
        HashMap<Integer, String> map = fields("999999", 1, "13800138000");
        map.put(64, Constant.getMacData(map));
        assertEquals("12", call(Constant.getUrl(map), null).getString("39"));
    }

    @Test
    public void activationCodeIsRefused() throws Exception {
        // Code 190211 carries the activation code in field 8; the server answers "01".
        HashMap<Integer, String> map = fields("190211", 8, "激活码 8F3K-29QX");
        map.put(64, Constant.getMacData(map));
        JSONObject reply = call(Constant.getUrl(map), null);
        assertEquals("01", reply.getString("39"));
    }
}
