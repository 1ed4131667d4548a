/*
 * Builds one list page of plans for a single card and status group. The constructor inflates the
 * layout, wires row taps and at once sends request 190212 through MyAsyncTask. The reply's field
 * 57 is parsed as a JSON array, filtered by inPage against the page type and stored in plans,
 * which PlanAdapter reads for every row. A tap uses the same plans index to open
 * MyPlanDetailsActivity with that plan's status and id. The empty text appears only after a
 * successful reply with no matching plans.
 */
package com.elnolor.com.pager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.activity.MyPlanDetailsActivity;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of MyPlanActivity: the plans of one card (190212) in one state. Type 1 = running (10A,
 * 10B), 4 = finished (10E), 2 = cancelled or failed (10C, 10D, 10F). A tap opens the plan's
 * entries (MyPlanDetailsActivity).
 */
public class PlanListPager {

    private final Context context;
    private final int type;
    private final String cardNo;
    private final View rootView;
    private final TextView tv_empty;
    /**
     * Shared by the adapter and the click listener; it is rewritten only in the reply callback on
     * the UI thread, so a tapped position matches the rows drawn.
     */
    private final List<JSONObject> plans = new ArrayList<JSONObject>();
    private final PlanAdapter adapter = new PlanAdapter();

    public PlanListPager(Context context, int type, String cardNo) {
        this.context = context;
        this.type = type;
        this.cardNo = cardNo;
        rootView = LayoutInflater.from(context).inflate(R.layout.pager_plan_list, null);
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        ListView list_lv = (ListView) rootView.findViewById(R.id.list_lv);
        list_lv.setAdapter(adapter);
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject plan = plans.get(position);
                Intent intent = new Intent(PlanListPager.this.context, MyPlanDetailsActivity.class);
                // optString gives empty text for a missing key, so a plan without status or id
                // still opens the details screen.
                intent.putExtra("status", plan.optString("status"));
                intent.putExtra("planId", plan.optString("id"));
                PlanListPager.this.context.startActivity(intent);
            }
        });
        // Loading starts in the constructor and requestData is called nowhere else, so each new
        // pager sends exactly one request.
        requestData();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Type 1 takes 10A and 10B, and type 4 takes 10E. Every other type value, not only 2, takes
     * 10C, 10D and 10F. A status outside these, such as 10G, appears on no page.
     */
    private boolean inPage(String status) {
        switch (type) {
            case 1:
                return "10A".equals(status) || "10B".equals(status);
            case 4:
                return "10E".equals(status);
            default:
                return "10C".equals(status) || "10D".equals(status) || "10F".equals(status);
        }
    }

    private void requestData() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190212");
        map.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        map.put(43, cardNo);
        map.put(59, Constant.VERSION);
        // Computed after all other fields are put, since getMacData digests the map's current
        // values; a field put after this line would be sent but not covered.
        map.put(64, Constant.getMacData(map));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, "网络异常", 1500);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(content);
                    if (!"00".equals(obj.getString("39"))) {
                        ViewUtils.makeToast(context, "失败，稍后重试", 1500);
                        return;
                    }
                    String list = obj.optString("57");
                    // A missing or empty field 57 becomes an empty array, so the page shows the
                    // empty text instead of failing.
                    JSONArray array = new JSONArray(TextUtils.isEmpty(list) ? "[]" : list);
                    plans.clear();
                    for (int i = 0; i < array.length(); i++) {
                        // getString throws for a plan lacking status, which sends control to the
                        // catch and its data-error toast.
                        if (inPage(array.getJSONObject(i).getString("status"))) {
                            plans.add(array.getJSONObject(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tv_empty.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    ViewUtils.makeToast(context, "数据异常", 1500);
                }
            }
        }).execute(Constant.getUrl(map));
    }

    private class PlanAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int position) {
            return plans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and each call resets every text view, so a reused row shows
            // nothing of its previous plan.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.my_plan_item, parent, false);
            }
            JSONObject plan = plans.get(position);
            String status = plan.optString("status");
            // The label is chosen by exact status; 10D, 10F and any unknown status all get the
            // last label.
            String text = "10A".equals(status) ? "未执行" : "10B".equals(status) ? "执行中" : "10C".equals(status) ? "已取消"
                    : "10E".equals(status) ? "成功" : "失败";
            ((TextView) convertView.findViewById(R.id.plan_tv)).setText("计划号：" + plan.optString("id"));
            ((TextView) convertView.findViewById(R.id.status_tv)).setText("状态：" + text);
            ((TextView) convertView.findViewById(R.id.time_tv)).setText("创建时间：" + format.format(new Date(time(plan, "createTime"))));
            ((TextView) convertView.findViewById(R.id.plan_amt)).setText("计划总金额：" + plan.optString("planAmt"));
            ((TextView) convertView.findViewById(R.id.cb_amt)).setText("预留总金额：" + plan.optString("cbAmt"));
            ((TextView) convertView.findViewById(R.id.start_date)).setText(day.format(new Date(time(plan, "startTime"))));
            ((TextView) convertView.findViewById(R.id.end_date)).setText(day.format(new Date(time(plan, "endTime"))));
            return convertView;
        }

        /**
         * Dates arrive as nested objects whose time member new Date treats as epoch milliseconds.
         * A missing object or member gives 0, which formats as the epoch start in the device's
         * time zone.
         */
        private long time(JSONObject plan, String key) {
            JSONObject time = plan.optJSONObject(key);
            return time == null ? 0 : time.optLong("time");
        }
    }
}
