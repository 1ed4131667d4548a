/*
 * Shows a pull-to-refresh list of address divisions fetched from the server and returns the one
 * the user taps to the calling activity. launch starts it for a result with parentID as an extra.
 * onCreate reads that ID, maps an empty value to "0", sets the title and then loads the list
 * through request2Address. Each successful response rebuilds both the data list and its adapter. A
 * tap sends the chosen AddressInfo back under the key "data" and closes the screen.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.AddressInfo;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfoActivity extends BaseActivity{

    /**
     * Holds the rows currently shown. The item click handler indexes into it, so it must stay the
     * same list the current adapter was built from.
     */
    List<AddressInfo> datas;

    PullToRefreshListView pull_to_refresh_listview;
    AddressAdapter mAdapter;

    /**
     * Parent division whose children are listed. It is "0" when no parent was passed, and it is
     * reused unchanged on every pull-to-refresh.
     */
    String parentID;

    public static void launch(Activity activity, String parentID) {
        Intent intent = new Intent(activity, AddressInfoActivity.class);

        intent.putExtra("Address_parentID", parentID);

        // parentID must not be null here because isEmpty is called on it directly. An empty ID
        // gives request code 2001 and any other ID gives 2003, so the caller can tell the two
        // kinds of pick apart in its result handler.
        if (parentID.isEmpty()){
            //省份
            activity.startActivityForResult(intent, 2001);
        } else {
            //城市
            activity.startActivityForResult(intent, 2003);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        parentID = getIntent().getStringExtra("Address_parentID");

        // TextUtils.isEmpty also covers a missing extra (null). In both cases the query falls back
        // to the top-level parent "0".
        if (TextUtils.isEmpty(parentID)) {
            ((TextView) findViewById(R.id.tv_title_des)).setText("选取省份");
            parentID = "0";
        } else {
            ((TextView) findViewById(R.id.tv_title_des)).setText("选取城市");
        }
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(AddressInfoActivity.this);
            }
        });
        initView();

        request2Address(parentID);
    }

    void initView() {
        datas = new ArrayList<>();
        pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pull_to_refresh_listview.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
                request2Address(parentID);
            }

        });

        pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions include the refresh list's header row, so one is subtracted. For
                // example, tapping the first address gives position 1, which maps to index 0 of
                // datas.
                intent.putExtra("data", datas.get(position - 1));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Starts with an empty list so the view has an adapter before the first response arrives.
        mAdapter = new AddressAdapter(context, datas, android.R.layout.simple_list_item_1);

        pull_to_refresh_listview.setAdapter(mAdapter);
    }

    //查询地址
    private void request2Address(final String parentID) {
        // Posts the query for the given parentID. Both the success and error listeners dismiss the
        // loading dialog and end the refresh animation, so neither one stays visible after any
        // outcome.
        String url = Constant.getServerUrl() + "lly-posp-proxy/request.app?";
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtil.i("AddressInfoActivity", response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // A reply counts as successful only when key "39" exists and equals "00".
                        // Any other value of that key is shown to the user as a toast, while a
                        // missing key, unparsable JSON or an empty body shows the server error
                        // string.
                        if (jsonObject.has("39")) {
                            String code = jsonObject.getString("39");
                            if (TextUtils.equals("00", code)) {
                                String jsonStr = jsonObject.getString("38");

                                // Replaces the list and then installs a fresh adapter built on it.
                                // Swapping only datas would leave the adapter showing the old rows
                                // while clicks read the new list.
                                datas = JSONArray.parseArray(jsonStr, AddressInfo.class);
                                mAdapter = new AddressAdapter(context, datas, android.R.layout.simple_list_item_1);
                                pull_to_refresh_listview.setAdapter(mAdapter);

                            } else {
                                ViewUtils.makeToast(context, code, 1500);
                            }
                        } else {
                            ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                    }
                } else {
                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                }

                // Runs after every branch above, so a pull gesture always ends even when parsing
                // fails.
                pull_to_refresh_listview.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ViewUtils.makeToast(AddressInfoActivity.this, "系统异常", 1000);
                // Leaves the screen with the same call the back button uses, so a network failure
                // returns the user to the caller without a result.
                ViewUtils.overridePendingTransitionBack(AddressInfoActivity.this.context);
                pull_to_refresh_listview.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("0", "0700");
                params.put("3", "490004");// 地址查询
                params.put("41", parentID);
                params.put("59", Constant.VERSION);
                // This value is derived from the map as it stands at this point, so any entry
                // added after this line is not covered by it.
                params.put("64", Constant.getMacDatabyString(params));

                LogUtil.syso("request:" + Constant.getUrl2(params));

                return params;
            }
        };

        newRequestQueue.add(stringRequest);
    }

    //地址
    class AddressAdapter extends CommonAdapter<AddressInfo> {
        public AddressAdapter(Context context, List<AddressInfo> datas,
                              int layoutId) {
            super(context, datas, layoutId);
        }


        /**
         * Fills the text1 view of the platform's simple_list_item_1 layout with the division name,
         * which is the only field displayed per row.
         */
        @Override
        public void convert(CommonViewHolder holder, AddressInfo bean) {

            TextView textView = (TextView) holder.getView(android.R.id.text1);
            textView.setText(bean.getDivisionName());

        }
    }
}
