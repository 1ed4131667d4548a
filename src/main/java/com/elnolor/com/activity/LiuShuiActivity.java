/*
 * Shows one category of the user's income and expense records. onCreate reads the moneyType extra
 * into intent_type and calls requestData, which asks the server for all records. requestData keeps
 * only the records whose moneyType matches that category and installs a new LirunAdapter over the
 * result. A tap reads the same list by position and passes that record's order id, type, amount
 * and raw creation time to LiushuixiangqingActivity.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class LiuShuiActivity extends BaseActivity {

	ListView lv;
	LirunAdapter adapter;

	/**
	 * Both the adapter and the click handler read this array, and the adapter is always built over
	 * the current one, so a tapped position refers to the record shown in that row.
	 */
	JSONArray list = new JSONArray();
	String intent_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liu_shui);
		((TextView) findViewById(R.id.tv_title_des)).setText("收支明细");
		lv = (ListView) findViewById(R.id.list_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					String orderId = list.getJSONObject(position).getString(
							"paymentOrderId");
					String moneytype = list.getJSONObject(position).getString(
							"moneyType");
					String money = list.getJSONObject(position).getString(
							"trxAmt");

					String time = list.getJSONObject(position).getString(
							"createTime");

					Intent i = new Intent(context,
							LiushuixiangqingActivity.class);
					i.putExtra("money", money);
					i.putExtra("moneytype", moneytype);
					i.putExtra("orderId", orderId);
					// createTime is passed as its raw JSON string, not as a formatted date.
					i.putExtra("time", time);
					startActivity(i);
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
		intent_type = getIntent().getStringExtra("moneyType");
		// A missing extra becomes an empty string so the equals checks in requestData can run on
		// it; that value selects the 10A records.
		if (intent_type == null) {
			intent_type = "";
		}
		requestData();
	}

	/**
	 * 获取收支明细
	 */
	void requestData() {
		HashMap<Integer, String> requestData = new HashMap<>();
		String merchantNo = StorageCustomerInfoUtil
				.getInfo("customerNum", context);
		boolean isAgent = getIntent().getBooleanExtra("isAgent", false);
		requestData.put(0, "0700");
		requestData.put(3, "190125");
		// When the isAgent extra is set, field 42 carries the stored agent number instead of the
		// customer number.
		if (isAgent) {
			String agentNo = StorageCustomerInfoUtil.getInfo(
					"agentNo", context);
			requestData.put(42, agentNo);
		} else {
			requestData.put(42, merchantNo);
		}

		// The field 64 value is computed from the map, so it is added after fields 0, 3 and 42.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadedContent(String content) {

				LogUtil.syso("content==" + content);
				// loadingDialog is assigned in isLoadingContent, so this dismiss depends on that
				// callback having run first.
				loadingDialog.dismiss();
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context,
							getString(R.string.server_error), 1500);

				} else {
					JSONArray typeArray = new JSONArray();
					try {
						JSONObject obj = new JSONObject(content);
						String result = (String) obj.get("39");
						if ("00".equals(result)) {
							String f57 = (String) obj.get("57");
							JSONArray jsonArray = new JSONArray(f57);
							for (int i = 0; i < jsonArray.length(); i++) {

								String money_type = jsonArray.getJSONObject(i)
										.getString("moneyType");

								// intent_type "jihuo" keeps 10C records, "tixian" keeps 10B, and
								// anything else keeps 10A. For example, records of types 10A, 10B
								// and 10A with intent_type "" give two rows.
								if (intent_type.equals("jihuo")) {
									if (money_type.equals("10C")) {
										typeArray.put(jsonArray.getJSONObject(i));
									}

								} else if (intent_type.equals("tixian")) {
									if (money_type.equals("10B")) {
										typeArray.put(jsonArray.getJSONObject(i));

									}
								} else {
									if (money_type.equals("10A")) {
										typeArray.put(jsonArray.getJSONObject(i));

									}
								}

							}

							// When nothing matches, list and the adapter stay as they were, so an
							// empty result shows no message and changes nothing on screen.
							if (typeArray.length() != 0) {

								// The filtered records are copied through their string form into a
								// new array. A new adapter is then created over it instead of
								// notifying the old one.
								list=new JSONArray(typeArray.toString());
								
								Log.i("TAG", list.toString());

								adapter = new LirunAdapter(context, list);
								lv.setAdapter(adapter);
							}
						

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void isLoadingContent() {
				loadingDialog = ViewUtils.createLoadingDialog(context,
						"获取商户信息...", false);
				loadingDialog.show();
			}
		});
		myAsyncTask.execute(new String[] { url });

	}
}
