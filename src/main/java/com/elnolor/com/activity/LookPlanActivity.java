/*
 * Shows the repayment plans of one bank card in a pull-to-refresh list and opens a plan's detail
 * screen when a row is tapped. Card facts arrive as intent extras, and initData uses them to fill
 * the header views and to wire the list's refresh and click listeners. requestData sends a keyed
 * request through MyAsyncTask, and its callback refills the shared planItemList with the entries
 * for this card only; MyAdapter renders that list. A new query runs during setup, on every resume,
 * on pull-down, and when the detail screen returns result code 1003.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.model.PlanItem;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_look_plan)
public class LookPlanActivity extends BaseActivity {
    /**
     * Card data passed in by the caller; bankAccount is also sent in the request and used to
     * filter the returned plans.
     */
    @Extra
    String bankAccount;
    @Extra
    String billDay;
    @Extra
    String limit;
    @Extra
    String payDay;
    @Extra
    String bankCode;
    @ViewById
    PullToRefreshListView pull_to_refresh_listView;
    @ViewById
    TextView tv_bankName;
    @ViewById
    TextView tv_bankEndNum;
    @ViewById
    TextView tv_billDay;
    @ViewById
    TextView tv_payDay;
    @ViewById
    TextView tv_limit;
    @ViewById
    TextView tv_userName;
    @ViewById
    ImageView iv_bankIcon;

    /**
     * Created in initData before its own requestData call; requestData calls notifyDataSetChanged
     * on it, so no query may run before initData.
     */
    private MyAdapter myAdapter;
    /**
     * The one list behind the adapter rows, the click handler and the request callback; adapter
     * positions and click positions both index into it.
     */
    private List<PlanItem> planItemList = new ArrayList<>();
    /**
     * dateFormat builds the plan cycle range; dateTimeFormat formats creation times for rows and
     * for the detail extra. Both use the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private String bindId;

    /**
     * Rows are backed directly by planItemList, and each item id is simply its position.
     */
    class MyAdapter extends BaseAdapter {

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            return planItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return planItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only a missing view is inflated; the child views
            // are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_list, null);
            }
            TextView tv_dealStatus = (TextView) convertView.findViewById(R.id.tv_dealStatus);
            TextView tv_planCycle = (TextView) convertView.findViewById(R.id.tv_planCycle);
            TextView tv_paidAmountNow = (TextView) convertView.findViewById(R.id.tv_paidAmountNow);
            TextView tv_shouldPayNow = (TextView) convertView.findViewById(R.id.tv_shouldPayNow);
            TextView tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
            TextView tv_planCreateTime = (TextView) convertView.findViewById(R.id.tv_planCreateTime);


            PlanItem planItem = planItemList.get(position);
            // Maps status codes to a label and colour: 10A and 10B show the in-progress label in
            // dark grey, 10C the cancelled label in red, 10D and 10F the failed label in red, and
            // 10E the success label in green. Any other code is shown as it is, and the text
            // colour is left unchanged.
            String status = planItem.getPlanStatus();
            if (status.equals("10A")) {
                status = "正在执行";
                tv_dealStatus.setTextColor(Color.parseColor("#4b4b4b"));
            } else if (status.equals("10B")) {
                status = "正在执行";
                tv_dealStatus.setTextColor(Color.parseColor("#4b4b4b"));
            } else if (status.equals("10C")) {
                tv_dealStatus.setTextColor(Color.RED);
                status = "已取消";
            } else if (status.equals("10D") || status.equals("10F")) {
                tv_dealStatus.setTextColor(Color.RED);
                status = "失败";
            } else if (status.equals("10E")) {
                status = "成功";
                tv_dealStatus.setTextColor(Color.parseColor("#00af43"));
            }

            tv_dealStatus.setText(status);
            tv_shouldPayNow.setText("本期应还：" + planItem.getShouldPayNow());
            tv_paidAmountNow.setText("本期已还：" + planItem.getPaidAmountNow());
            tv_progress.setText("进度：" + planItem.getPlanProgress());
            tv_planCycle.setText("计划周期：" + planItem.getPlanCycle());
            // createTime holds epoch milliseconds taken from CREATE_TIME's "time" value in the
            // response.
            tv_planCreateTime.setText("创建时间：" + dateTimeFormat.format(new Date(planItem.getCreateTime())));
            return convertView;

        }
    }

    @Override
    protected void onResume() {
        // The list is queried again each time the screen comes to the front, for example on return
        // from the detail screen. On first open this call comes after the one in initData.
        super.onResume();

        requestData();
    }

    @AfterViews
    void initData() {
        // Read directly from the intent here, and passed on below as the "bankId" extra too.
        bindId = getIntent().getStringExtra("bankId");
        ((TextView) findViewById(R.id.tv_title_des)).setText("计划列表");
        myAdapter = new MyAdapter();
        pull_to_refresh_listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listView);
        pull_to_refresh_listView.setAdapter(myAdapter);
        // The card holder name comes from local storage under "bankAccountName". The click
        // listener below captures it and forwards it as the "name" extra.
        String name = StorageCustomerInfo02Util.getInfo("bankAccountName", LookPlanActivity.this);
        // Shows the last four characters of the account; for example, an account ending in 1234
        // shows 尾号1234. This step is skipped when no bankAccount extra arrived.
        if (bankAccount != null) {
            String endBankNum = bankAccount.substring(bankAccount.length() - 4, bankAccount.length());
            tv_bankEndNum.setText("尾号" + (endBankNum));
        }

        tv_userName.setText(name);
        // bankCode fills both the bank-name view and the title, which replaces the list title set
        // earlier.
        tv_bankName.setText(bankCode);

        ((TextView) findViewById(R.id.tv_title_des)).setText(bankCode);
        tv_limit.setText(limit);
        tv_billDay.setText(billDay);
        tv_payDay.setText(payDay);
        // A pull-down stamps the current time on the refresh header and queries again. The request
        // callback calls onRefreshComplete to end the refresh animation.
        pull_to_refresh_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                pull_to_refresh_listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
                requestData();
            }
        });
        pull_to_refresh_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, PlanDetailActivity_.class);
                // The list reports click positions that count the header row the pull-to-refresh
                // view places ahead of the adapter rows, so the code subtracts one to reach the
                // matching planItemList entry.
                PlanItem planItem = planItemList.get(position - 1);
                // Forwards plan fields and card fields to the detail screen. preRepayAmount and
                // shouldPayNow both carry getShouldPayNow, and bankCode is sent both as bankName
                // and as bankCode.
                intent.putExtra("status", planItem.getPlanStatus());
                intent.putExtra("planId", planItem.getPlanId());
                intent.putExtra("planCycle", planItem.getPlanCycle());
                intent.putExtra("planProgress", planItem.getPlanProgress());
                intent.putExtra("workingFund", planItem.getWorkingFund());
                intent.putExtra("paidAmountNow", planItem.getPaidAmountNow());
                intent.putExtra("deductTimesFee", planItem.getDeductTimesFee());
                intent.putExtra("preRepayAmount", planItem.getShouldPayNow());
                intent.putExtra("payType", planItem.getPayType());
                intent.putExtra("createTime", dateTimeFormat.format(new Date(planItem.getCreateTime())));
                intent.putExtra("shouldPayNow", planItem.getShouldPayNow());
                intent.putExtra("name", name);
                intent.putExtra("bankName", bankCode);
                intent.putExtra("bankAccount", bankAccount);
                intent.putExtra("bankAccount", bankAccount);
                intent.putExtra("limit", limit);
                intent.putExtra("billDay", billDay);
                intent.putExtra("payDay", payDay);
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("bankId", getIntent().getStringExtra("bankId"));
                // onActivityResult ignores this request code and reacts only to the result code.
                startActivityForResult(intent, 1);
            }
        });
        // Utils.initBankCode receives the bankCode and the icon view.
        Utils.initBankCode(bankCode, iv_bankIcon, this);

        requestData();
        // The back control only finishes this screen.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void requestData() {
        // The list is emptied before the response arrives, and the adapter is told at once.
        planItemList.clear();
        myAdapter.notifyDataSetChanged();
        // Request fields are keyed by number: 0 and 3 are fixed values, 42 is the stored customer
        // number, 43 is the card account and 59 is Constant.VERSION.
        HashMap<Integer, String> map = new HashMap<>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
        map.put(0, "0700");
        map.put(3, "190212");
        map.put(42, merchantNo);
        map.put(43, bankAccount);
        map.put(59, Constant.VERSION);
        // getMacData receives the map holding only the fields put so far, so every other field
        // must be put before this line. A field added afterwards would not be included in the
        // value stored under 64.
        map.put(64, Constant.getMacData(map));
        // The dialog is shown only when the task calls isLoadingContent and is dismissed when the
        // result arrives.
        final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在查询。。。。", true);
        // The URL is built from the complete map, including field 64.
        String url = Constant.getUrl(map);
        MyAsyncTask myTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String result) {
                // The dialog is dismissed and the refresh ended before any checks, so both happen
                // for empty, failing and successful responses alike.
                dialog.dismiss();
                pull_to_refresh_listView.onRefreshComplete();
                // An empty result shows a network-error toast. The list stays empty because
                // requestData cleared it before sending.
                if (TextUtils.isEmpty(result)) {
                    ViewUtils.makeToast(context, "网络异常", 1500);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws when "39" is missing. That exception, like any parse
                        // error below, is caught and only printed, with no toast.
                        String code = json.getString("39");
                        if (code.equals("00")) {
                            // optString returns an empty string when 57 is absent, which leads to
                            // the no-plans toast.
                            String f57 = json.optString("57");
                            if (TextUtils.isEmpty(f57)) {
                                myAdapter.notifyDataSetChanged();
                                ViewUtils.makeToast(context, "没有计划", 1500);
                            } else {
                                // Field 57 holds the plan array as a JSON string, so it is parsed
                                // a second time.
                                JSONArray array = new JSONArray(f57);
                                // Clears the list again so the fill starts from empty.
                                planItemList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    String bank_account = array.getJSONObject(i).getString("BANK_ACCOUNT");

                                    // Only rows whose BANK_ACCOUNT exactly equals this card's
                                    // account are kept. If bankAccount is null, equals returns
                                    // false and no rows are kept.
                                    if (bank_account.equals(bankAccount)) {
                                        PlanItem item = new PlanItem();
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        String plan_amt = jsonObject.getString("PLAN_AMT");
                                        // START_TIME, END_TIME and CREATE_TIME are strings holding
                                        // JSON objects, and each object's "time" value is epoch
                                        // milliseconds.
                                        long startTime = new JSONObject(jsonObject.getString("START_TIME")).getLong("time");
                                        long endTime = new JSONObject(jsonObject.getString("END_TIME")).getLong("time");
                                        long createTime = new JSONObject(jsonObject.getString("CREATE_TIME")).getLong("time");
                                        String cb_amt = jsonObject.getString("CB_AMT");
                                        String id = jsonObject.getString("ID");
                                        String status = jsonObject.getString("STATUS");

                                        item.setWorkingFund(cb_amt);
                                        // Every plan gets the same fixed pay-type text.
                                        item.setPayType("还款形式：1笔/日");
                                        item.setCreateTime(createTime);
                                        item.setShouldPayNow(plan_amt);
                                        item.setPlanId(id);
                                        item.setPlanStatus(status);
                                        // The cycle is the start date and end date, both in
                                        // yyyy-MM-dd form and joined by 至.
                                        item.setPlanCycle(dateFormat.format(new Date(startTime)) + "至" + dateFormat.format(new Date(endTime)));
                                        // Duplicates are dropped according to PlanItem's own
                                        // equals.
                                        if (!planItemList.contains(item)) {
                                            planItemList.add(item);
                                        }
                                    }
                                }
                                // Orders the rows by PlanItem's natural ordering.
                                Collections.sort(planItemList);
                                myAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Any code other than "00" shows a generic retry toast.
                            ViewUtils.makeToast(context, "失败，稍后重试", 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void isLoadingContent() {
                dialog.show();
            }
        });
        myTask.execute(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1003 from any launched screen triggers a new query, whatever the request
        // code.
        if (resultCode == 1003) {
            requestData();
        }
    }
}
