/*
 * Shows the account balance and starts a top-up or a withdrawal. onCreate calls init, which binds
 * the views and runs requestData. requestData sends a numbered-field request through MyAsyncTask
 * and writes response field 36 into yue when field 39 is "00". Tapping a payment row sets type,
 * which the top-up button later sends to PayActivity with the amount in fen. Returning from either
 * screen this activity starts runs requestData again, so the balance is refreshed.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhanghuchongzhiActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText jine;
	private TextView chongzhi, yue;
	private RelativeLayout zhifubao, weixin;
	private CheckBox zc, wc; 
	/**
	 * Payment type sent as payType: "z" after the zhifubao row is tapped, "w" after the weixin
	 * row, and "z" until either row is tapped.
	 */
	private String type = "z";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghuchongzhi);
		((TextView) findViewById(R.id.tv_title_des)).setText("账户充值");
		((TextView) findViewById(R.id.tv_right)).setText("提现");
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		init();
 
	}

	private void init() {
		jine = (EditText) findViewById(R.id.jine);
		chongzhi = (TextView) findViewById(R.id.chongzhi);
		yue = (TextView) findViewById(R.id.yue);
		zhifubao = (RelativeLayout) findViewById(R.id.zhifubao);
		weixin = (RelativeLayout) findViewById(R.id.weixin);
		zc = (CheckBox) findViewById(R.id.zc);
		wc = (CheckBox) findViewById(R.id.wc);
		chongzhi.setOnClickListener(this); 
		zhifubao.setOnClickListener(this);
		weixin.setOnClickListener(this);
		requestData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.zhifubao:
			wc.setChecked(false);
			zc.setChecked(true);
			type = "z";
			break;
		case R.id.weixin:
			wc.setChecked(true);
			zc.setChecked(false);
			type = "w";
			break;
		case R.id.chongzhi:
			String money = jine.getText().toString();
			String my = "";
			// Empty input and the exact text "0" are refused with a toast; any other text is
			// formatted and converted to fen before PayActivity starts.
			if (StringUtil.isEmpty(money)) {
				ViewUtils.makeToast(context, "请输入金额", 1000);
			} else if (money.equals("0")) {
				ViewUtils.makeToast(context, "请输入正确的金额", 1000);

			} else {
				money = CommonUtils.format(money);
				my = CommonUtils.formatMoneyToFen(money).toString();
				Intent intent = new Intent();
				intent.setClass(context, PayActivity.class);
				intent.putExtra("money", my);
				intent.putExtra("isUp", "yes");
				intent.putExtra("payType", type);
				// Request code 122 makes onActivityResult reload the balance when the payment
				// screen returns.
				startActivityForResult(intent, 122);

			}
			break;
		case R.id.tv_right:
			// Sends the balance text as last written by requestData, with code 133 so the balance
			// reloads on return.
			startActivityForResult(new Intent(context, WodeLirun_itemActivity.class)
					.putExtra("money", yue.getText().toString()).putExtra("from", "cos"), 133);
			break;
		default:
			break;
		}
	}

	void requestData() {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "390089");
		requestMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum",
				context));
		requestMap.put(59, Constant.VERSION);
		// Field 64 is computed from the map by getMacData, so it must be put after every other
		// field; a field put after this line is not in the map when that value is computed.
		requestMap.put(64, Constant.getMacData(requestMap));
		String url = Constant.getUrl(requestMap);
		Log.d("-------------->", "url = " + url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {
					@Override
					public void isLoadingContent() {

					}

					@Override
					public void isLoadedContent(String content) {
						if (TextUtils.isEmpty(content)) {
							ViewUtils.makeToast(context, "数据异常", 1500);
						} else {
							Log.d("agghhhaas", content);
							JSONObject obj;
							try {
								obj = new JSONObject(content);
								// getString throws if field 39 or 36 is missing; the catch only
								// prints the trace, so yue keeps its old text and no toast
								// appears.
								String rspc = obj.getString("39");
								if (rspc.equals("00")) {
									yue.setText(obj.getString("36"));
								} else {
									ViewUtils.makeToast(context, "数据异常", 1500);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		myAsyncTask.execute(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes reload the balance whatever resultCode is, including when the user backs out
		// of the started screen.
		if (requestCode == 122) {
			requestData();
		}

		if (requestCode == 133) {
			requestData();
		}
	}

}
