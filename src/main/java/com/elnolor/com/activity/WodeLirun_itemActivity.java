/*
 * Lets the user withdraw an amount up to the balance given in the "money" extra, showing bank and
 * identity details read from StorageCustomerInfo02Util. The "from" extra decides the account:
 * "agent" shows money as the balance and sends agentNo, while "cos" sends customerNum and first
 * asks the server for the balance to show. Submitting checks the amount, cuts it to two decimals
 * and sends the withdrawal request. On result "00" the screen sets result 1332 and closes; on any
 * other result the returned code is shown as a toast.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.MyAsyncTask.LoadResourceCall;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeLirun_itemActivity extends BaseActivity {
	private TextView lirun_name, lirun_bankname, lirun_banknum ,lirun_idcard,tv_eDu,tv_allMoney;
	private Button submit;
	private EditText lirun_money;
	/**
	 * Balance passed in by the caller. It is both the upper limit for an entered amount and the
	 * text the all-money view puts in the field.
	 */
	private String money;
	/**
	 * Filled by the balance query: totalMoney1 from field 57, and totalMoney2 from field 31 when
	 * that field is present.
	 */
	String totalMoney1,totalMoney2;
	private String from;  //cos 代表普通用户    agent 代表代理商用户
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_lirun_item);
		((TextView) findViewById(R.id.tv_title_des)).setText("分润提现");
		init();
	}

	private void init() {
		money=getIntent().getStringExtra("money");
		from=getIntent().getStringExtra("from");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit = (Button) findViewById(R.id.lirun_submit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String tixianMoney=lirun_money.getText().toString();
				if (TextUtils.isEmpty(tixianMoney)) {
					ViewUtils.makeToast(context, "请输入金额", 1500);
				}
				else if (new BigDecimal(tixianMoney).signum() == 0) {
					ViewUtils.makeToast(context, "请输入正确金额", 1500);
				}
				else if (new BigDecimal(tixianMoney).subtract(new BigDecimal(money)).doubleValue()>0) {
					ViewUtils.makeToast(context, "金额超限", 1500);
				}
				else{
				// setScale pads "12.5" to "12.50" and cuts "12.345" to "12.34".
				requestData(new BigDecimal(tixianMoney).setScale(2, BigDecimal.ROUND_DOWN).toString());
				}
			}
		});

		lirun_name = (TextView) findViewById(R.id.lirun_name);
		lirun_bankname = (TextView) findViewById(R.id.lirun_bankname);
		lirun_banknum = (TextView) findViewById(R.id.lirun_cardnum);
		lirun_money = (EditText) findViewById(R.id.lirun_money);
		lirun_idcard = (TextView) findViewById(R.id.lirun_idcard);
		tv_eDu = (TextView) findViewById(R.id.tv_eDu);
		tv_allMoney = (TextView) findViewById(R.id.tv_allMoney);
		lirun_name.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", context));
		lirun_bankname.setText(StorageCustomerInfo02Util.getInfo("bankDetail", context));
		lirun_banknum.setText(StorageCustomerInfo02Util.getInfo("bankAccount", context));
		lirun_idcard.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", context));
		tv_allMoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lirun_money.setText(money);
			}
		});
		// Any value other than "agent" or "cos" leaves the balance line empty and sends no query.
		if (from.equals("agent")) {
			tv_eDu.setText("可提现余额："+money);
		}else if (from.equals("cos")) {
			requestData();
		}
	}

	/**
	 * The parameter shadows the money field, so field 5 carries the amount already cut to two
	 * decimals, not the balance.
	 */
	void requestData(String money) {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		requestData.put(0, "0700");
		requestData.put(3, "190888");
		requestData.put(5, money);
		requestData.put(8, "10B");
		requestData.put(59, Constant.VERSION);
		// Field 42 names the account; for a from value other than these two it is left out.
		if (from.equals("agent")) {
			String agentNo = StorageCustomerInfoUtil.getInfo("agentNo", context);
			requestData.put(42, agentNo);
		}else if (from.equals("cos")) {
			String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
					context);
			requestData.put(42, merchantNo);
		}
		
		// Computed over every field put so far, so new fields must be added before it.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);

		MyAsyncTask mTask = new MyAsyncTask(new LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				loadingDialog = ViewUtils.createLoadingDialog(context,
						"获取商户信息...", false);
				loadingDialog.show();

			}

			@Override
			public void isLoadedContent(String content) {
				LogUtil.syso("content==" + content);
				// The loading dialog is dismissed before any result is checked, so every outcome
				// closes it.
				loadingDialog.dismiss();
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context,
							getString(R.string.server_error), 1500);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String code = (String) jsonObject.get("39");
						MyApplication.getErrorHint(code);
						if ("00".equals(code)) {
							ViewUtils.makeToast(context, "提现成功", 1500);
							// Result 1332 is set only here, which lets the caller tell a completed
							// withdrawal from a back press.
							setResult(1332);
							finish();
						} else {
							ViewUtils.makeToast(context, code, 3000);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
		mTask.execute(new String[] { url });
	}
	/**
	 * Balance query, which init calls only for "cos".
	 */
	void requestData() {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		requestData.put(0, "0700");
		requestData.put(3, "190112");
		requestData.put(59, Constant.VERSION);
		requestData.put(42, merchantNo);
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);

		MyAsyncTask mTask = new MyAsyncTask(new LoadResourceCall() {

			@Override
			public void isLoadingContent() {
			}

			@Override
			public void isLoadedContent(final String content) {
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context,
							getString(R.string.server_error), 1500);
				} else {

					try {
						final	JSONObject jsonObject = new JSONObject(content);
						String code = (String) jsonObject.get("39");
						// Only "00" updates the balance line; any other code shows nothing.
						if ("00".equals(code)) {
							// Field 31 is optional and is read only for totalMoney2. Field 57 is
							// required: getString throws JSONException when it is missing, which
							// leads to the server-error toast below.
							boolean has = jsonObject.has("31");
							LogUtil.syso("是否是代理"+has);
							if (has) {
								String jsonObjectstr = (String) jsonObject
										.get("31");
								JSONArray jArray = new JSONArray(jsonObjectstr);
								JSONObject object2 = (JSONObject) jArray.get(0);
								totalMoney2 = object2
										.getString("totalMoney");
							}
							String merchant = jsonObject.getString("57");
							JSONArray j = new JSONArray(merchant);
							JSONObject object2 = j.getJSONObject(0);
							// optString gives an empty string when the first entry has no
							// totalMoney.
							totalMoney1 = object2.optString("totalMoney");
							// The text is set through runOnUiThread. init reaches only the cos
							// branch; the agent branch would show totalMoney2.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (from.equals("agent")) {
										tv_eDu.setText("可提现余额："+totalMoney2);
									}else if (from.equals("cos")) {
										tv_eDu.setText("可提现余额："+totalMoney1);
									}
								}
							});
						
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
					}

				}
			}
		});
		mTask.execute(new String[] { url });

	}

}
