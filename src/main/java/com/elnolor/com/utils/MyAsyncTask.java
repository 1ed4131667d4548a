/*
 * Runs one HTTP request per task. onPreExecute reports loading, doInBackground calls request with
 * the first URL only, and onPostExecute passes the body or null to the callback. request is
 * package-visible, so MyAsyncTask2 reuses it for form POSTs.
 */
package com.elnolor.com.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL on a worker thread and hands the body (null on failure) to the caller on the UI thread.
 */
public class MyAsyncTask extends AsyncTask<String, Void, String> {

    public interface LoadResourceCall {
        void isLoadingContent();

        void isLoadedContent(String content);
    }

    private final LoadResourceCall call;

    public MyAsyncTask(LoadResourceCall call) {
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        call.isLoadingContent();
    }

    @Override
    protected String doInBackground(String... urls) {
        return request(urls[0], null);
    }

    @Override
    protected void onPostExecute(String content) {
        call.isLoadedContent(content);
    }

    /** GET (form null) or POST of the form; the body, or null on failure. */
    static String request(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting waits up to 15 s and each read up to 30 s; a timeout lands in the catch
            // and yields null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (form != null) {
                conn.setRequestMethod("POST");
                // setDoOutput must come before getOutputStream, and the form is fully written
                // before the response code is asked for.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, counts as failure, and the
            // body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.i("MyAsyncTask", "request failed: " + e);
            return null;
        } finally {
            // This runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
