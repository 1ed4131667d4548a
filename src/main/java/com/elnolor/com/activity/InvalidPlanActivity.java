/*
 * Shows the merchant's plans whose status is 10C or 10D in a list. Each onResume calls
 * requestData, which builds a request map keyed by field number and sends it through MyAsyncTask.
 * When the response arrives, only those two statuses are kept from the returned array, cardArray
 * is replaced, and MyAdapter is notified. MyAdapter and the item click handler both read cardArray
 * by position, so each replacement is followed by notifyDataSetChanged to keep the row count and
 * contents in step. Tapping a row opens MyPlanDetailsActivity with that plan's status and id.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvalidPlanActivity extends BaseActivity {

	ListView list_lv;

	/**
	 * Starts empty in onCreate, so getCount returns 0 until the first successful response replaces
	 * it.
	 */
	JSONArray cardArray;// 暂停或失败的计划

	MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invalid_plan);
		((TextView) findViewById(R.id.tv_title_des)).setText("无效计划");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list_lv = (ListView) findViewById(R.id.list_lv);

		cardArray = new JSONArray();
		myAdapter = new MyAdapter();
		list_lv.setAdapter(myAdapter);

		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes cardArray directly, the same way MyAdapter.getItemId does. If
				// either key is missing, the exception is printed and the detail screen still
				// opens without that extra.
				Intent i = new Intent(context, MyPlanDetailsActivity.class);
				try {
					i.putExtra("status", cardArray.getJSONObject(position)
							.getString("status"));
					i.putExtra("planId", cardArray.getJSONObject(position)
							.getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(i);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the list each time the screen comes back
		// to the foreground, for example after returning from the detail screen.
		requestData();
	}

	void requestData() {
		HashMap<Integer, String> requestMap = new HashMap<>();
		String merchantNo = StorageCustomerInfoUtil.getInfo(
				"customerNum", context);
		requestMap.put(0, "0700");
		requestMap.put(3, "190212");
		requestMap.put(42, merchantNo);
		requestMap.put(59, Constant.VERSION);
		// Field 64 is computed from the map's contents, so every other field is put before it.
		requestMap.put(64, Constant.getMacData(requestMap));
		final Dialog dialog = ViewUtils.createLoadingDialog(context,
				"正在查询。。。。", true);
		final String url = Constant.getUrl(requestMap);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadedContent(String content) {
				dialog.dismiss();
				// A null or empty body is reported as a network error, and the rows already shown
				// are left untouched.
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, "网络异常", 1500);
				} else {
					try {
						JSONObject object = new JSONObject(content);
						// Field 39 equal to "00" marks success. Any other value shows a retry
						// message and keeps the old rows; a missing field 39 throws and is caught
						// below.
						if (object.getString("39").equals("00")) {
							String f57 = object.optString("57");
							// A missing or empty field 57 means there are no plans, so the list is
							// cleared.
							if (TextUtils.isEmpty(f57)) {
								ViewUtils.makeToast(context, "没有计划", 1500);
								cardArray = new JSONArray();
								myAdapter.notifyDataSetChanged();
							} else {
								JSONArray array = new JSONArray(f57);
								int j = 0;
								// A fresh array is built each time. For example, a response with
								// statuses 10A, 10C and 10D yields two rows: j is 0 for the 10C
								// plan and 1 for the 10D plan, and the 10A plan is skipped.
								cardArray = new JSONArray();
								for (int i = 0; i < array.length(); i++) {
									String status = array.getJSONObject(i)
											.getString("status");
									if (status.equals("10C")
											|| status.equals("10D")) {
										cardArray.put(j,
												array.getJSONObject(i));
										j++;
									}

								}
								myAdapter.notifyDataSetChanged();
							}
						} else {
							ViewUtils.makeToast(context, "失败，稍后重试", 1500);
						}
					} catch (JSONException e) {
						// Parse errors are only printed; no message is shown to the user.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void isLoadingContent() {
				// The dialog is created before execute, shown here when loading starts, and
				// dismissed first thing in isLoadedContent.
				dialog.show();
			}
		});

		task.execute(new String[] { url });

	}

	class MyAdapter extends BaseAdapter {
		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return cardArray.length();
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			try {
				o = cardArray.get(position);
			} catch (JSONException e) {
				e.printStackTrace();

			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so a reused convertView keeps its old text until the setText
			// calls below overwrite it.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_plan_item, null);
			}
			TextView plan_tv = (TextView) convertView.findViewById(R.id.plan_tv);// 计划号

			TextView status_tv = (TextView) convertView
					.findViewById(R.id.status_tv);// 状态
			TextView time_tv = (TextView) convertView
					.findViewById(R.id.time_tv);// 创建时间
			TextView plan_amt = (TextView) convertView
					.findViewById(R.id.plan_amt);// 计划总金额
			TextView cb_amt = (TextView) convertView.findViewById(R.id.cb_amt);// 预留总金额
			TextView start_date = (TextView) convertView
					.findViewById(R.id.start_date);// 开始时间
			TextView end_date = (TextView) convertView
					.findViewById(R.id.end_date);// 结束时间
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				JSONObject json = cardArray.getJSONObject(position);
				// Only the first 8 characters of the id are shown, so ids are expected to be at
				// least 8 characters long.
				plan_tv.setText("计划号：" + json.getString("id").substring(0, 8));

				String status = json.getString("status");
				// Any code other than these four is shown as the raw status string.
				if (status.equals("10A")) {

					status = "未执行";

				} else if (status.equals("10B")) {

					status = "执行中";

				} else if (status.equals("10C")) {

					status = "暂停";

				} else if (status.equals("10D")) {

					status = "失败";

				}

				status_tv.setText("状态：" + status);

				// 创建时间
				// createTime holds a nested object whose "time" field is milliseconds since the
				// epoch; startTime and endTime use the same form.
				JSONObject timeObject = new JSONObject(json.getString("createTime"));
				time_tv.setText("创建时间："
						+ format.format(new Date(timeObject.getLong("time"))));
				plan_amt.setText("计划总金额：" + json.getString("planAmt"));
				cb_amt.setText("预留总金额：" + json.getString("cbAmt"));
				JSONObject startTimeObj = new JSONObject(json.getString("startTime"));
				start_date.setText(format.format(new Date(startTimeObj
						.getLong("time"))));

				JSONObject endTimeObj = new JSONObject(json.getString("endTime"));
				end_date.setText(format.format(new Date(endTimeObj
						.getLong("time"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

}
