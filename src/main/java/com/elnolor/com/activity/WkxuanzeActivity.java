/*
 * Lets the user pick a merchant for a card payment and then submits the order. The card, channel,
 * amount and codes arrive as intent extras. Either selector row opens ActivityChoiceArea for a
 * result, and onActivityResult copies the chosen province, city and merchant into the labels and
 * the channel. The confirm button needs a chosen merchant and shows a CodePop, whose Ok callback
 * posts the order through placeAnOrder on the shared Volley queue. A success response either
 * finishes with RESULT_OK or first opens the returned web page.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.CodePop;
import com.norvanix.com.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WkxuanzeActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout shengshilay, shanghulay;
	TextView sheng, shanghu, shi;
	Button bt_confirm;
	String bindid;
	String acqCode;
	String number;
	/**
	 * Id of the chosen merchant. It stays null until a chooser result arrives, and confirm refuses
	 * to proceed while it is null or empty.
	 */
	String shanghuid;
	/**
	 * Selection returned by the chooser, read under the keys "province", "city" and "mer".
	 */
	private HashMap<String, Area> selectedArea;
	ChannelBean.Channel channel;
	private BindCard bindCard;
	String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wkxuanze);
		((TextView) findViewById(R.id.tv_title_des)).setText("选择商户");
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		init();
	}

	private void init() {
		shengshilay = (LinearLayout) findViewById(R.id.shengshilay);
		shanghulay = (LinearLayout) findViewById(R.id.shanghulay);
		sheng = (TextView) findViewById(R.id.sheng);
		shanghu = (TextView) findViewById(R.id.shanghu);
		shi = (TextView) findViewById(R.id.shi);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bindid = getIntent().getStringExtra("bindid");
		number = getIntent().getStringExtra("number");
		acqCode = getIntent().getStringExtra("acqCode");
		channel = (ChannelBean.Channel) getIntent().getSerializableExtra("channel");
		bindCard = (BindCard) getIntent().getSerializableExtra("bindCard");
		// channel and bindCard are read only here and are used without null checks by confirm and
		// by the order request.
		money = getIntent().getStringExtra("money");
		shengshilay.setOnClickListener(this);
		shanghulay.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			if (shanghuid == null || shanghuid.equals("")) {
				ViewUtils.makeToast(context, "请选择商户", 1000);
				return;
			}
			String phone = StorageCustomerInfo02Util.getInfo("phone", context);
			// CodePop gets the stored phone and the bound card id. The order is placed only from
			// its Ok callback, not directly by the button.
			CodePop mCPop = new CodePop(context, phone, bindCard.getId(), R.layout.activity_channel_desc);
			mCPop.setCallBackListener(new CodePop.OnClickCallBackListener() {

				@Override
				public void Ok() {
					// The order is skipped when CommonUtils.isFastDoubleClick reports a repeat
					// tap.
					if (!CommonUtils.isFastDoubleClick()) {
						placeAnOrder(bindCard, channel.getAcqMerchantNo(), channel);
					}
				}
			});

			break;
		case R.id.shengshilay:

			// Both selector rows open the same chooser with identical extras and request code 1,
			// the code onActivityResult checks.
			Intent intent1 = new Intent();
			intent1.setClass(context, ActivityChoiceArea.class);
			intent1.putExtra("channel", channel);
			intent1.putExtra("acqCode", acqCode);
			intent1.putExtra("bindid", bindid);
			intent1.putExtra("number", number);
			startActivityForResult(intent1, 1);
			break;
		case R.id.shanghulay:

			Intent intent2 = new Intent();
			intent2.setClass(context, ActivityChoiceArea.class);
			intent2.putExtra("channel", channel);
			intent2.putExtra("acqCode", acqCode);
			intent2.putExtra("bindid", bindid);
			intent2.putExtra("number", number);
			startActivityForResult(intent2, 1);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed result for request code 1 is handled. A cancelled pick keeps the
		// earlier selection and labels.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			selectedArea = (HashMap<String, Area>) data.getSerializableExtra("data");
			String acqcode = data.getStringExtra("acqcode");
			// The returned number extra decides what becomes the channel's acquiring merchant
			// number. "1" stores the "mer" entry's id, and any other value stores its division
			// name.
			if (data.getStringExtra("number").equals("1")) {
				if (selectedArea.get("mer") != null) {
					channel.setAcqMerchantNo(selectedArea.get("mer").getId());

				}
			} else {
				if (selectedArea.get("mer") != null) {
					channel.setAcqMerchantNo(selectedArea.get("mer").getDivisionName());

				}
			}

			// The labels and shanghuid are refreshed from the same map, so shanghuid always
			// matches the merchant shown.
			sheng.setText(selectedArea.get("province").getDivisionName());
			shi.setText(selectedArea.get("city").getDivisionName());
			shanghu.setText(selectedArea.get("mer").getDivisionName());
			shanghuid = selectedArea.get("mer").getId();
		}
	}

	// 刷卡提交订单

	private void placeAnOrder(final BindCard bindCard, final String acqMerchantNo, final ChannelBean.Channel channel) {
		// Posts form fields to the proxy endpoint. A response key "39" of "00" counts as success.
		// Key "30" then decides the next step: "00" finishes with a toast, and any other value is
		// opened as h5WebUrl in H5Activity_ before finishing.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getServerUrl() + "lly-posp-proxy/request.app?",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);

								if (obj.has("39")) {
									String result = (String) obj.get("39");
									if ("00".equals(result)) {
										String url = (String) obj.get("30");
										if (url.equals("00")) {
											ViewUtils.makeToast(WkxuanzeActivity.this.context, "下单成功请稍等，交易是否成功以您信用卡的扣款为准",
													1500);
											setResult(RESULT_OK);
											finish();
										} else {
											Intent intent_consume = new Intent();
											intent_consume.putExtra("h5WebUrl", url);
											intent_consume.setClass(context, H5Activity_.class);

											context.startActivity(intent_consume);
											ViewUtils.makeToast(WkxuanzeActivity.this.context, "下单成功请稍等", 1500);

											// 添加Activity切换时候动画
											ViewUtils.overridePendingTransitionCome(context);
											setResult(RESULT_OK);
											finish();
										}
									}

									else {
										// For any other result code, the raw code itself is shown
										// as the toast text.
										ViewUtils.makeToast(WkxuanzeActivity.this.context, result, 1000);
									}
								} else {
									// A response without key "39" is reported as a failed card
									// transaction.
									ViewUtils.makeToast(WkxuanzeActivity.this.context, "刷卡失败：暂时无法交易，稍候再试", 1000);

								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("aa", e.toString());
								ViewUtils.makeToast(WkxuanzeActivity.this.context, "数据解析异常", 1000);

							}

						}
						else {
							ViewUtils.makeToast(WkxuanzeActivity.this.context, "数据异常", 1000);

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors and timeouts show the same toast as a parse failure.
						ViewUtils.makeToast(WkxuanzeActivity.this.context, "数据解析异常", 1000);

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when building the POST body. The fields use numeric string
				// keys and the amount comes from the money extra.
				String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("0", "0700");
				map.put("3", "190959");
				map.put("5", money);

				// Key "40" is sent only when a merchant number exists; an empty or null value
				// leaves the key out.
				if (!TextUtils.isEmpty(acqMerchantNo)) {
					map.put("40", acqMerchantNo);
				}

				map.put("41", bindCard.getBankAccount());
				map.put("42", customerNum);

				map.put("43", channel.getAcqcode());
				map.put("44", channel.getRate());
				map.put("45", bindCard.getCvn());
				// The expiry loses its slash, so a value of the form "MM/YY" is sent as "MMYY".
				map.put("46", bindCard.getExpdate().replace("/", ""));
				map.put("59", Constant.VERSION);

				// Key "64" is computed from the map after every other entry is in it. It must stay
				// the last put, or any later field would be left out of the computation.
				map.put("64", Constant.getMacDatabyString(map));
				return map;
			}
		};
		// A 30-second timeout with zero retries, so a slow order is never resent automatically.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
		newRequestQueue.add(stringRequest);

	}
}
