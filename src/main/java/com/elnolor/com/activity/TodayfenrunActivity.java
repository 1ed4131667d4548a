/*
 * Activity that fetches a list of records for the current merchant or agent and shows them in a
 * ListView through LirunAdapter. requestData builds a map of numbered fields, adds a MAC over
 * them, turns it into a URL and runs it through MyAsyncTask. A response with "39" equal to "00"
 * carries a JSON array in "57". That array replaces list, and list is then read by position when a
 * row is tapped to open LiushuixiangqingActivity.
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

public class TodayfenrunActivity extends BaseActivity {

	ListView lv;

	/**
	 * Starts empty and is replaced only after a successful response. Row positions index into it.
	 */
	JSONArray list = new JSONArray();
	LirunAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liu_shui);


		((TextView)findViewById(R.id.tv_title_des)).setText("收支明细");
		
		lv = (ListView) findViewById(R.id.list_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Any missing key throws JSONException, which is only printed, so no detail screen
				// opens.
				try {
					String orderId = list.getJSONObject(position).getString(
							"paymentOrderId");
					String moneytype = list.getJSONObject(position).getString(
							"moneyType");
					String money = list.getJSONObject(position).getString(
							"trxAmt");
					String time = list.getJSONObject(position).getString(
							"createTime");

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
		// The request is sent once per creation, with no refresh on resume.
		requestData();

	}

	void requestData() {

		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);

		// The "isAgent" extra chooses whether field 42 carries the stored agentNo or the
		// customerNum.
		boolean isAgent = getIntent().getBooleanExtra("isAgent", false);

		requestData.put(0, "0700");
		requestData.put(3, "190152");
		requestData.put(59, Constant.VERSION);
		if(isAgent){
			String agentNo=StorageCustomerInfoUtil.getInfo("agentNo", context);
			requestData.put(42,agentNo );
		}else{
			requestData.put(42,merchantNo );
		}
	
		// The MAC is computed from the map as it stands, so it must come after fields 0, 3, 42 and
		// 59 are added.
		requestData.put(64, Constant.getMacData(requestData));

		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadedContent(String content) {

						LogUtil.syso("content==" + content);
						// Dismisses the dialog created in isLoadingContent before the response is
						// handled.
						loadingDialog.dismiss();
						if (StringUtil.isEmpty(content)) {

							ViewUtils.makeToast(context,
									getString(R.string.server_error), 1500);
						} else {

							try {
								JSONObject obj = new JSONObject(content);
								String result = (String) obj.get("39");
								// Any result code other than "00" leaves the list as it was, with
								// no message shown.
								if ("00".equals(result)) {

									String f57 = (String) obj.get("57");

									// An empty "57" keeps the previous list and adapter.
									if (!TextUtils.isEmpty(f57)) {

										list = new JSONArray(f57);
										adapter = new LirunAdapter(context,
												list);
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
		myAsyncTask.execute(url);

	}

}
