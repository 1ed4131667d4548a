/*
 * Fetches a list of merchant pools from the server and shows their names in a list. Tapping a pool
 * opens SelectMerchantActivity with that pool's id and the extras this screen received. The button
 * skips pool selection and opens a card-reader wait screen chosen by the stored terminal type and
 * Bluetooth address. The request runs once from onCreate. Its callback replaces the shared list
 * field and notifies the adapter, which reads that same field for its row count and row text.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageAppInfoUtil;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class selectPoolActivity extends BaseActivity implements
		View.OnClickListener {

	MyAdapter adapter;
	/**
	 * Holds pool objects read by "pid" and "name". It starts empty and is replaced as a whole
	 * after a successful response.
	 */
	JSONArray list;
	ListView listView;
	/**
	 * Created in isLoadingContent and dismissed in isLoadedContent, so the loaded callback depends
	 * on the loading callback having run first.
	 */
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pool);
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setText("选择商户池");

		listView = (ListView) findViewById(R.id.list_lv);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any exception thrown while routing or starting the activity is
						// swallowed, so the user stays on this screen with no message.
						try {
							Intent intent = new Intent();
							String bluetooth_address = StorageAppInfoUtil.getInfo("bluetooth_address", selectPoolActivity.this);
							// When nothing is stored, the type defaults to "15". An empty
							// Bluetooth address then sends the user to BluetoothSelectActivity_,
							// and a stored one sends them to SwipeWaitAnFuBlueNoKeyActivity_.
							String terminal_type = StorageAppInfoUtil.getInfo(
									"terminal_type", "15", selectPoolActivity.this);
							// Types 1, 5, 6, 7, 11 and 15 share one pattern. With no stored
							// address they open BluetoothSelectActivity_ and pass no address.
							// Otherwise they open their own wait screen and pass the address as
							// "blue_address".
							if ("1".equals(terminal_type)) {
								if (TextUtils.isEmpty(bluetooth_address)) {
									intent.setClass(
											selectPoolActivity.this,
											BluetoothSelectActivity_.class);
								} else {

									intent.setClass(selectPoolActivity.this,
											SwipeWaitBluetoothActivity_.class);
									intent.putExtra("blue_address",
											bluetooth_address);
								}
							} else if ("2".equals(terminal_type)) {
								intent.setClass(selectPoolActivity.this,
										SwipeWaitHuiXingActivity_.class);
							} else if ("3".equals(terminal_type)) {
								intent.setClass(selectPoolActivity.this,
										SwipeWaitMoFangActivity_.class);
							} else if ("5".equals(terminal_type)) {
								if (TextUtils.isEmpty(bluetooth_address)) {
									intent.setClass(
											selectPoolActivity.this,
											BluetoothSelectActivity_.class);
								} else {

									intent.setClass(selectPoolActivity.this,
											SwipeWaitMoFangBlueActivity_.class);
									intent.putExtra("blue_address",
											bluetooth_address);
								}

							} else if ("6".equals(terminal_type)) {
								if (TextUtils.isEmpty(bluetooth_address)) {
									intent.setClass(
											selectPoolActivity.this,
											BluetoothSelectActivity_.class);
								} else {

									intent.setClass(selectPoolActivity.this,
											SwipeWaitYiFengBlueActivity_.class);
									intent.putExtra("blue_address",
											bluetooth_address);
								}
							} else if ("7".equals(terminal_type)) {// 新诺
								if (TextUtils.isEmpty(bluetooth_address)) {
									intent.setClass(
											selectPoolActivity.this,
											BluetoothSelectActivity_.class);
								} else {

									intent.setClass(selectPoolActivity.this,
											SwipeWaitXinNuoBlueActivity_.class);
									intent.putExtra("blue_address",
											bluetooth_address);
								}
							} else if ("8".equals(terminal_type)) {
								intent.setClass(
										selectPoolActivity.this,
										SwipeWaitBBPoseBuleActivity_.class);
							} else if ("9".equals(terminal_type)) {
								intent.setClass(selectPoolActivity.this,
										SwipeWaitBBPoseActivity_.class);
							} else if ("10".equals(terminal_type)) {
								intent.setClass(selectPoolActivity.this,
										SwipeWaitXinLianDaActivity_.class);
							} else if ("11".equals(terminal_type)) {
								if (TextUtils.isEmpty(bluetooth_address)) {
									intent.setClass(
											selectPoolActivity.this,
											BluetoothSelectActivity_.class);
								} else {

									intent.setClass(selectPoolActivity.this,
											SwipeWaitMoFangBlueNoKeyActivity_.class);
									intent.putExtra("blue_address",
											bluetooth_address);
								}
							} else if ("12".equals(terminal_type)) {
								// Build.VERSION.SDK is a string, so it is parsed before being
								// compared with the API level. On older systems a toast is shown
								// instead of setting a target class.
								if (Integer.valueOf(android.os.Build.VERSION.SDK) > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
									intent.setClass(selectPoolActivity.this,
											ScanActivity.class);
								} else {
									Toast.makeText(
											selectPoolActivity.this,
											"暂不支持当前系统版本", Toast.LENGTH_LONG)
											.show();
								}

							} else if ("0".equals(terminal_type)) {
								intent.setClass(selectPoolActivity.this,
										SwipeWaitActivity.class);
							} else if ("15".equals(terminal_type)) {
								if (TextUtils.isEmpty(bluetooth_address)) {
									intent.setClass(
											selectPoolActivity.this,
											BluetoothSelectActivity_.class);

								} else {
									intent.setClass(selectPoolActivity.this,
											SwipeWaitAnFuBlueNoKeyActivity_.class);
									intent.putExtra("blue_address",
											bluetooth_address);
								}
							} else {
								// Any type not matched above, including an unrecognised string,
								// goes to this screen.
								intent.setClass(selectPoolActivity.this,
										SwipeWaitZhongCiBlueActivity_.class);
							}
							// Only this button path writes "ispool" as an empty string. The list
							// item path leaves the stored value as it is.
							StorageCustomerInfoUtil.putInfo(selectPoolActivity.this, "ispool", "");
							// These extras are copied from the incoming intent without change. An
							// extra that is missing is passed on as null.
							intent.putExtra("money", getIntent().getStringExtra("money"));
							intent.putExtra("tradetype", getIntent().getStringExtra("tradetype"));
							intent.putExtra("feeRate", getIntent().getStringExtra("feeRate"));
							intent.putExtra("topFeeRate", getIntent().getStringExtra("topFeeRate"));

							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
		// The list must be non-null before setAdapter, because getCount calls list.length() as
		// soon as the list view asks for rows.
		list = new JSONArray();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(selectPoolActivity.this,
						SelectMerchantActivity.class);
				try {
					// The position indexes list directly. If the entry has no "pid", the
					// JSONException is caught and no screen opens. Only this path forwards
					// "style".
					intent.putExtra("poolId",
							list.getJSONObject(position).getString("pid"));
					intent.putExtra("style",getIntent().getStringExtra("style"));
					intent.putExtra("money", getIntent().getStringExtra("money"));
					intent.putExtra("tradetype", getIntent().getStringExtra("tradetype"));
					intent.putExtra("feeRate", getIntent().getStringExtra("feeRate"));
					intent.putExtra("topFeeRate", getIntent().getStringExtra("topFeeRate"));


					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		requestData();
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled here, because the button has its own listener.
		switch (v.getId()) {
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(this);
			break;
		default:
			break;
		}

	}
	
	void requestData(){
		// The request is a map of numbered fields.
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		requestData.put(0, "0700");
		requestData.put(3, "190120");
		requestData.put(59, Constant.VERSION);
		// Field 64 is computed by getMacData from the fields already in the map, so it must be
		// added last. A field put after this line would not be covered.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {
					@Override
					public void isLoadedContent(String content) {
						LogUtil.syso("content=="+content);
						loadingDialog.dismiss();
						// 网络请求是否有异常,包括网络链接 访问链接，读取稳定
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(selectPoolActivity.this,
									getString(R.string.server_error), 1500);
						} else {
							try {
								JSONObject obj = new JSONObject(content);
								// Only result "00" updates the list. Any other value leaves the
								// old list showing with no message. A missing key or a value that
								// is not JSON is caught and printed.
								String result = (String) obj.get("39");
								if("00".equals(result)){
									// Field "57" holds the pool array as a JSON string, so it is
									// parsed a second time.
									String poolString = (String)obj.get("57");
									JSONArray poolArray = new JSONArray(poolString);
									LogUtil.syso("poolArray=="+poolArray);
									// The field is swapped before notifying, and the adapter reads
									// list on every call, so the rows show the new data.
									list=poolArray;
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void isLoadingContent() {
						loadingDialog = ViewUtils.createLoadingDialog(
								selectPoolActivity.this, "获取商户池...", false);
						loadingDialog.show();
					}
				});
		myAsyncTask.execute(url);
	}

	/**
	 * The adapter keeps no data of its own and reads the activity's list field.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			try {
				// Returns null when the position is out of range or the lookup fails.
				o = list.get(position);
			} catch (Exception e) {
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused. Only new rows are inflated, with no parent view.
			if (convertView == null) {
				convertView = LayoutInflater.from(selectPoolActivity.this)
						.inflate(android.R.layout.test_list_item, null);

			}
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			try {
				// If "name" is missing, the error is printed and a recycled row keeps its earlier
				// text and padding.
				tv.setText(list.getJSONObject(position).getString("name"));
				tv.setPadding(100, 20, 20, 50);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

}
