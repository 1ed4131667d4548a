package com.elnolor.com.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server address, request URLs and the request MAC (field 64).
 */
public class Constant {

    /** Field 59 of every request. */
    public static String VERSION = "1.0.0";

    private static final String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER";

    /** The server root, read from the system property "server.url" at every call. */
    public static String getServerUrl() {
        return System.getProperty("server.url", "http://203.0.113.10:6442/");
    }

    /** The request URL carrying the fields as k=v pairs in ascending field order. */
    public static String getUrl(HashMap<Integer, String> map) {
        return getServerUrl() + "posp-proxy/request.app?" + query(new TreeMap<Object, String>(map));
    }

    /** The same for string-keyed Volley forms (only logged). */
    public static String getUrl2(Map<String, String> map) {
        return getServerUrl() + "lly-posp-proxy/request.app?" + query(new TreeMap<Object, String>(byNumber(map)));
    }

    /** Field 64: MD5 of the field values in ascending field order (64 excluded) followed by the key. */
    public static String getMacData(HashMap<Integer, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> e : new TreeMap<Integer, String>(map).entrySet()) {
            if (e.getKey() != 64 && e.getValue() != null) {
                sb.append(e.getValue());
            }
        }
        return CommonUtils.Md5(sb.append(REQUEST_KEY).toString());
    }

    /** Field 64 of a form whose keys are field numbers as text. */
    public static String getMacDatabyString(Map<String, String> map) {
        return getMacData(byNumber(map));
    }

    private static HashMap<Integer, String> byNumber(Map<String, String> map) {
        HashMap<Integer, String> fields = new HashMap<Integer, String>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            fields.put(Integer.valueOf(e.getKey().trim()), e.getValue());
        }
        return fields;
    }

    private static String query(TreeMap<Object, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
