/*
 * Lists income and expense entries and opens a detail screen for a tapped one. requestData sends
 * request code 190153 with field 42 set to the agent or the merchant number, chosen by the isAgent
 * extra, and shows a loading dialog while it runs. On a "00" result, response field 57 is parsed
 * as a JSON array that becomes both list and the LirunAdapter data, so a row position indexes
 * straight into list. Tapping a row reads four fields of that entry and passes them as extras to
 * LiushuixiangqingActivity.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuorifenrunActivity extends BaseActivity {
	LirunAdapter adapter;
	ListView lv;
	/**
	 * Entries shown by the adapter; replaced only by a "00" reply with a non-empty field 57,
	 * otherwise it stays empty.
	 */
	JSONArray list = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liu_shui);
		((TextView) findViewById(R.id.tv_title_des)).setText("收支明细");
		lv = (ListView) findViewById(R.id.list_lv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// If any of the four keys is missing, JSONException is thrown and only
					// printed, so the tap then opens nothing.
					String orderId = list.getJSONObject(position).getString("paymentOrderId");
					String moneytype = list.getJSONObject(position).getString(
							"moneyType");
					String money = list.getJSONObject(position).getString("trxAmt");
					String time = list.getJSONObject(position)
							.getString("createTime");
					Intent intent = new Intent(context,
							LiushuixiangqingActivity.class);
					intent.putExtra("money", money);
					intent.putExtra("moneytype", moneytype);
					intent.putExtra("orderId", orderId);
					intent.putExtra("time", time);
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		requestData();
	}

	void requestData() {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		boolean isAgent = getIntent().getBooleanExtra("isAgent", false);
		requestData.put(0, "0700");
		requestData.put(3, "190153");
		requestData.put(59, Constant.VERSION);
		// agents query with their agent number instead of the merchant number
		if (isAgent) {
			String agentNo = StorageCustomerInfoUtil.getInfo("agentNo",
					context);
			requestData.put(42, agentNo);
		} else {
			requestData.put(42, merchantNo);
		}
		// Computed after field 42 is chosen, so it covers whichever number was put.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadingContent() {
						loadingDialog = ViewUtils.createLoadingDialog(context,
								"获取商户信息...", false);
						loadingDialog.show();
					}

					@Override
					public void isLoadedContent(String content) {
						LogUtil.syso("content==" + content);
						// Dismissed before any check, so the dialog also closes on empty replies
						// and on parse failures.
						loadingDialog.dismiss();
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(context,
									getString(R.string.server_error), 1500);
						} else {
							try {
								JSONObject obj = new JSONObject(content);
								String result = (String) obj.get("39");
								// A result other than "00" shows no toast and leaves the list
								// empty.
								if ("00".equals(result)) {
									String f57 = (String) obj.get("57");
									if (!TextUtils.isEmpty(f57)) {
										list = new JSONArray(f57);
										adapter = new LirunAdapter(context, list);
										lv.setAdapter(adapter);

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		myAsyncTask.execute(url);
	}
}
