package com.elnolor.com.utils;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * POSTs the request fields as a form (field 57 may be long) on a worker thread and hands the body
 * (null on failure) to the caller on the UI thread.
 */
public class MyAsyncTask2 extends AsyncTask<HashMap<Integer, String>, Void, String> {

    public interface LoadResourceCall {
        void isLoadingContent();

        void isLoadedContent(String content);
    }

    private final LoadResourceCall call;

    public MyAsyncTask2(LoadResourceCall call) {
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        call.isLoadingContent();
    }

    @Override
    protected String doInBackground(HashMap<Integer, String>... maps) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<Integer, String> e : new TreeMap<Integer, String>(maps[0]).entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(e.getKey()).append('=').append(Constant.encode(e.getValue()));
        }
        return MyAsyncTask.request(Constant.getServerUrl() + "posp-proxy/request.app", form.toString());
    }

    @Override
    protected void onPostExecute(String content) {
        call.isLoadedContent(content);
    }
}
