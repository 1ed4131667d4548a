/*
 * Shows one profit-ledger entry. The amount, kind and time come from the launching intent's
 * extras, while the source text for ordinary entries needs the merchant name and order number from
 * a server lookup. onCreate binds the four text views and fires sendSubmit, and the async callback
 * fills them. For kind "10B" the server answer is never examined and the screen is filled from the
 * extras alone; for other kinds nothing is shown unless the response code is "00".
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class LiushuixiangqingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_from;
	private TextView tv_money;
	private TextView tv_moneytype;
	private TextView tv_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liushuixiangqing);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_moneytype = (TextView) findViewById(R.id.tv_moneytype);
		tv_time = (TextView) findViewById(R.id.tv_time);
		String orderId = getIntent().getStringExtra("orderId");
		String moneytype = getIntent().getStringExtra("moneytype");
		String money = getIntent().getStringExtra("money");
		String time = getIntent().getStringExtra("time");
		sendSubmit(orderId, moneytype, money, time);
		setImmerseLayout(findViewById(R.id.setting_common_back));
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setText("利润明细");
	}

	/**
	 * Field 64 is an MD5 over the values of fields 0, 3, 38 and 59, concatenated in that order and
	 * followed by a fixed key, so any change to those values must also change the hash input.
	 */
	private void sendSubmit(final String orderId, final String moneytype, final String money, final String time) {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		requestData.put(0, "0700");
		requestData.put(3, "190151");
		requestData.put(38, orderId);
		requestData.put(59, Constant.VERSION);
		requestData.put(64, CommonUtils
				.Md5("0700" + "190151" + orderId + Constant.VERSION + "REQUEST_KEY_PLACEHOLDER"));
		String url = Constant.getUrl(requestData);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			/**
			 * 处理数据
			 */
			@Override
			public void isLoadedContent(String result) {
				try {
					// Dismissed before parsing so the dialog shown in isLoadingContent closes even
					// when parsing throws.
					loadingDialog.dismiss();
					JSONObject obj = new JSONObject(result);
					// Field 39 is the result code; the cast throws if it is missing or not a
					// string, which lands in the catch below.
					String code = (String) obj.get("39");
					if (!moneytype.equals("10B")) {
						if ("00".equals(code)) {
							String merchantname = (String)obj.get("58");
							String orderNo = (String)obj.get("30");
							if(!money.equals("") || money!=null){
								tv_money.setText(money.toString().trim());
							}
							if(!moneytype.equals("") || moneytype!=null){
								if(moneytype.equals("10A")){
									tv_moneytype.setText("分润");
									String from;
									// "M" is tested before "T", so an order number containing both
									// letters gets the member-upgrade label.
									if(orderNo.contains("M")){
										from = merchantname + "升级会员分润";
									}else if(orderNo.contains("T")){
										from = merchantname + "升级推广商分润";
									}else{
										from = merchantname + "刷卡分润";
									}
									tv_from.setText(from.toString().trim());
								}else if(moneytype.equals("10B")){
									tv_moneytype.setText("提现");
									tv_from.setText("自主提现");
								}else if(moneytype.equals("10C")){
									tv_moneytype.setText("返现");
									tv_from.setText("激活返现");
								}
								tv_money.setText(money.toString().trim());
								// The time extra is itself JSON whose "time" value is a digit
								// string; only its first 10 digits are kept as seconds, so
								// "1500000000123" becomes 1500000000 and then 1500000000000 ms for
								// Date.
								JSONObject timeObject = new JSONObject(time);
								String times = timeObject.getString("time");
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
								long lcc_time = Long.valueOf(times.substring(0, 10));  
								tv_time.setText(sdf.format(new Date(lcc_time * 1000L)));
							}
						}
					}else{
						tv_money.setText(money.toString().trim());
						JSONObject timeObject = new JSONObject(time);
						String times = timeObject.getString("time");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
						long lcc_time = Long.valueOf(times.substring(0, 10));  
						tv_time.setText(sdf.format(new Date(lcc_time * 1000L)));
						tv_moneytype.setText("提现");
						tv_from.setText("自主提现");
					}
				} catch (Exception e) {
					// A malformed response, a missing field or a time string shorter than 10
					// characters all end in this one toast.
					ViewUtils.makeToast(context, "系统异常", 1000);
				}
			}

			@Override
			public void isLoadingContent() {
				loadingDialog.show();
			}
		});
		myAsyncTask.execute(url);
	}

	@Override
	public void onClick(View v) {
		// Taps inside the fast-double-click window are dropped, so a quick second tap on back does
		// nothing.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.ll_back:
				ViewUtils.overridePendingTransitionBack(this);
				break;

			default:
				break;
			}
		}
	}
}
