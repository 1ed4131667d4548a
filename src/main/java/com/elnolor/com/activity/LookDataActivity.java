/*
 * Shows a saved card's details and the channels it can be enabled on. The card fields arrive as
 * intent extras and initData writes them into the text views. requestData then asks the server for
 * the channel list, which MyAdapter renders with an open button and an info link per row. The
 * activity runs through its annotation subclass, which injects the extras and calls initData once
 * the layout exists. The adapter's click handlers read the same fields, so a value that initData
 * changes is what later screens receive.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_look_data)
public class LookDataActivity extends BaseActivity {
    @ViewById
    TextView tv_bankNumber;
    @ViewById
    TextView tv_bankSafeCode;
    @ViewById
    TextView tv_bankName;
    @ViewById
    TextView tv_billDay;
    @ViewById
    TextView tv_userName;
    @ViewById
    TextView tv_idCard;
    @ViewById
    TextView tv_payDay;
    @ViewById
    TextView tv_title_des;
    @ViewById
    ListView lv;
    @ViewById
    TextView tv_expiryDate;
    @ViewById
    TextView tv_userPhone;
    @ViewById
    TextView tv_limit;


    @Extra
    String idCard;
    @Extra
    String cvn;
    @Extra
    String bankname;
    @Extra
    String bindId;
    @Extra
    String phone;
    @Extra
    String bankAccount;
    @Extra
    String limit;
    @Extra
    String bankCode;
    @Extra
    String expiryDay;
    @Extra
    String payDay;
    @Extra
    String billDay;


    /**
     * Channel list parsed from response field 36. It stays null until a successful response, and
     * MyAdapter reads it, so the adapter must only be attached after it is assigned.
     */
    JSONArray arrayList;


    @AfterViews
    void initData() {

        tv_title_des.setText("查看资料");

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The holder name comes from local storage, not from the extras.
        String name = StorageCustomerInfo02Util.getInfo("bankAccountName",this);

        // Splits the first two and the next two characters with a slash, so "1225" becomes
        // "12/25"; it throws if expiryDay is null or shorter than four characters. The field
        // itself is overwritten, so the BindCardActivity intent built in getView carries the
        // slashed form.
        expiryDay = expiryDay.substring(0, 2) + "/" + expiryDay.substring(2, 4);

        tv_bankNumber.setText(bankAccount);
        tv_userName.setText(name);
        tv_bankName.setText(bankname);
        tv_limit.setText(limit);
        tv_billDay.setText(billDay);
        tv_payDay.setText(payDay);
        tv_expiryDate.setText(expiryDay);
        tv_bankSafeCode.setText(cvn);
        tv_userPhone.setText(phone);
        tv_idCard.setText(idCard);

        requestData();

    }

    /**
     * Requests the channels for this customer and card. The MAC for field 64 is computed from the
     * map before field 64 is added, so every other field must be put first.
     */
    void requestData() {
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        HashMap<Integer, String> parms = new HashMap<>();
        parms.put(0, "0700");
        parms.put(3, "390021");
        parms.put(42, customerNum);
        parms.put(45, bankAccount);
        parms.put(59, Constant.VERSION);
        parms.put(64, Constant.getMacData(parms));
        String url = Constant.getUrl(parms);
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String content) {

                // An empty or null body is treated as a network failure and no list is shown.
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, "网络异常", 1500);
                } else {


                    try {
                        JSONObject object = new JSONObject(content);
                        String code = (String) object.get("39");
                        if ("00".equals(code)) {
                            // Only a present, non-empty field 36 builds the list; otherwise the
                            // list view keeps whatever adapter it had, which on the first load is
                            // none.
                            if (object.has("36") && !object.getString("36").isEmpty() && object.getString("36") != null) {
                                String f36 = object.getString("36");
                                arrayList = new JSONArray(f36);
                                MyAdapter myadapter = new MyAdapter();
                                lv.setAdapter(myadapter);
                                // Must follow setAdapter, because the height helper reads the
                                // adapter back from the list view and measures each row.
                                setListViewHeightBasedOnChildren(lv);
                            }
                        } else {
                            // Non-success responses show the raw result code as the toast text.
                            ViewUtils.makeToast(context, code, 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                    }
                }
            }

            @Override
            public void isLoadingContent() {

            }
        });

        task.execute(url);

    }


    /**
     * Sends a binding request with the given type for this card. When the response carries field
     * 38, that value is opened as a web page in H5Activity_ with request code 1001; a success
     * without field 38 shows nothing.
     */
    void requestbangding(String type) {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        String merchantId = StorageCustomerInfo02Util.getInfo("merchantId", context);
        requestData.put(0, "0700");
        requestData.put(3, "490003");
        requestData.put(31, bindId);
        requestData.put(43, merchantId);
        requestData.put(44, type);
        requestData.put(45, bankAccount);
        requestData.put(46, phone);
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String result) {
                loadingDialog.dismiss();
                if (StringUtil.isEmpty(result)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = (String) obj.get("39");
                        if ("00".equals(code)) {
                            if (obj.has("38")) {
                                String url = (String) obj.get("38");
                                Intent intent = new Intent();
                                intent.setClass(context, H5Activity_.class);
                                intent.putExtra("h5WebUrl", url);
                                startActivityForResult(intent, 1001);
                            }
                        } else {
                            ViewUtils.makeToast(context, code, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViewUtils.makeToast(context, "数据异常", 1000);
                    }
                }
            }

            @Override
            public void isLoadingContent() {
                loadingDialog.show();
            }
        });
        myAsyncTask.execute(url);
    }


    /**
     * One row per JSON object in arrayList. Each row shows the channel name and status and wires
     * two buttons to the row's object, captured at bind time.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null rather than throwing when the index cannot be read.
            Object o = null;
            try {
                o = arrayList.get(position);
            } catch (JSONException e) {
            }
            return o;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused when a convertView is passed in, so the listeners and enabled state
            // are set again on every bind; the height helper passes null and always gets a fresh
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.luod_activity_item, null);
            }

            TextView acq_name = (TextView) convertView.findViewById(R.id.acq_name);
            TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            TextView find = (TextView) convertView.findViewById(R.id.find);
            Button open_tv = (Button) convertView.findViewById(R.id.open_tv);

            try {
                final JSONObject object = arrayList.getJSONObject(position);
                acq_name.setText(object.getString("name"));
                String status = object.getString("status");
                status_tv.setText(status);

                open_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Forwards this activity's card fields plus the row's "type", and adds
                            // "category" only when the row has one, so BindCardActivity must treat
                            // category as optional.
                            Intent intent = new Intent(context, BindCardActivity.class);
                            intent.putExtra("bindId", bindId);
                            intent.putExtra("limit", limit);
                            intent.putExtra("billDay", billDay);
                            intent.putExtra("payDay", payDay);
                            intent.putExtra("bankAccount", bankAccount);
                            intent.putExtra("expiryDay", expiryDay);
                            intent.putExtra("cvn", cvn);
                            intent.putExtra("bankname", bankname);
                            intent.putExtra("phone", phone);
                            intent.putExtra("type", object.getString("type"));
                            if (object.has("category")) {
                                intent.putExtra("category", object.getString("category"));
                            }

                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The open button is enabled only when the status text exactly equals this literal
                // (the not-yet-opened state); any other status disables it.
                if (status.equals("未开通")) {
                    open_tv.setEnabled(true);
                } else {
                    open_tv.setEnabled(false);
                }

                find.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, AisleRuleActivity.class);
                            // The rule text is read under a Chinese key; if the row lacks it, the
                            // JSONException is caught and nothing opens.
                            intent.putExtra("rule", object.getString("通道简介"));
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                // A row missing "name" or "status" stops binding at that point, so a reused row
                // keeps its earlier text and listeners.
                e.printStackTrace();
            }

            return convertView;

        }
    }

    /**
     * Sets the list view's height to the sum of the rows' measured heights plus one divider
     * between each pair, so the whole list is laid out at full size. For example, three rows of
     * 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        MyAdapter listAdapter = (MyAdapter) listView.getAdapter();
        // The cast requires a MyAdapter; with no adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs, so each row reports its natural size
            // regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


}
