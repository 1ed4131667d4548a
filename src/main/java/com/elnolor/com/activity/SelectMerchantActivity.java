/*
 * Loads the merchants of the pool named by the "poolId" extra and lists their names; tapping one
 * stores its merchant id and starts the screen that SwipeWaitActivity.next returns. It sets up its
 * layout and views itself in onCreate instead of through annotations, and fills the list once,
 * when the single request's reply comes back.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The merchants of the pool chosen in selectPoolActivity (190121, reply 57). A tap stores the
 * merchant under "ispool" and goes on to the saved terminal's screen as that screen's button does.
 */
public class SelectMerchantActivity extends BaseActivity {

    /**
     * ids and names are parallel: index i of both is the same merchant, which is how a tapped
     * position finds its id.
     */
    private final List<String> ids = new ArrayList<String>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        ((TextView) findViewById(R.id.tv_title_des)).setText("选择商户");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(SelectMerchantActivity.this);
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_lv);
        // The adapter holds the names list itself, so filling that list and calling
        // notifyDataSetChanged is enough to show the rows.
        adapter = new ArrayAdapter<String>(this, android.R.layout.test_list_item, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen merchant id is saved under "ispool" before the next screen is
                // started.
                StorageCustomerInfoUtil.putInfo(context, "ispool", ids.get(position));
                startActivity(SwipeWaitActivity.next(SelectMerchantActivity.this));
            }
        });
        // A missing extra gives null here, which then goes into field 41 as it is.
        requestData(getIntent().getStringExtra("poolId"));
    }

    private void requestData(String poolId) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190121");
        map.put(41, poolId);
        // The customer number is the one MainActivity stored at login.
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
                    // Any code other than "00" leaves the list empty without a message.
                    if ("00".equals(obj.getString("39"))) {
                        JSONArray array = new JSONArray(obj.getString("57"));
                        for (int i = 0; i < array.length(); i++) {
                            // Both lists get their entry in the same step, keeping them aligned; a
                            // missing "merchantId" or "name" throws and shows "系统异常".
                            ids.add(array.getJSONObject(i).getString("merchantId"));
                            names.add(array.getJSONObject(i).getString("name"));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ViewUtils.makeToast(context, "系统异常", 1000);
                }
            }
        }).execute(Constant.getUrl(map));
    }
}
