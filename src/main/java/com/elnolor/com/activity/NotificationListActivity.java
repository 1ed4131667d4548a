/*
 * Asks the server for the notices of the logged-in customer and lists them once the reply arrives.
 * A reply whose field "39" is "00" has its field "57" parsed as a JSON array and turned by show
 * into two-line rows; any other code leaves the list empty without a message, and a reply that
 * cannot be read shows "系统异常".
 */
package com.elnolor.com.activity;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notices (公告) from the server (190131, reply 57): title, then time and text.
 */
@EActivity(R.layout.activity_title_list)
public class NotificationListActivity extends BaseActivity {

    @ViewById
    TextView tv_title_des;
    @ViewById
    ListView list_lv;

    @AfterViews
    void init() {
        tv_title_des.setText("公告");
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190131");
        // customerNum is the value MainActivity stored at login.
        map.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        map.put(59, Constant.VERSION);
        map.put(64, Constant.getMacData(map));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                loadingDialog.show();
            }

            @Override
            public void isLoadedContent(String content) {
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(content);
                    if ("00".equals(obj.getString("39"))) {
                        show(new JSONArray(obj.getString("57")));
                    }
                } catch (Exception e) {
                    ViewUtils.makeToast(context, "系统异常", 1000);
                }
            }
        }).execute(Constant.getUrl(map));
    }

    /**
     * Each notice needs "title", "time" and "content"; getString throws on a missing one and the
     * exception reaches the caller's catch.
     */
    private void show(JSONArray notices) throws Exception {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", notice.getString("title"));
            // Time and text are joined with two spaces, so a time "T" and content "C" become "T
            // C" under the title.
            row.put("text", notice.getString("time") + "  " + notice.getString("content"));
            rows.add(row);
        }
        // The keys map in order onto the two text views of simple_list_item_2: "title" to text1,
        // "text" to text2.
        list_lv.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "text"}, new int[] {android.R.id.text1, android.R.id.text2}));
    }

    @Click
    void ll_back() {
        ViewUtils.overridePendingTransitionBack(this);
    }
}
