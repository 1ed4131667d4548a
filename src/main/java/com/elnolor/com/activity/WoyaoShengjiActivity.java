/*
 * Shows a paid membership-level screen and drives the payment for it. init binds the views and
 * starts two requests: requestData fetches the per-level rate table for info to display, and
 * requestData2 fetches amounts for an animated counter. The radio buttons set moneyVal and the
 * payment-row clicks set type; both fields are read again on submit. sendSubmit posts the order
 * and then hands the reply to the Alipay SDK, on a worker thread that reports back through
 * mHandler, or to the WeChat OpenSDK.
 */
package com.elnolor.com.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elnolor.com.pager.DanceWageTimer;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvanix.com.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the payment rows, the three analysis rows and the submit button; the back
 * button has its own anonymous listener.
 */
public class WoyaoShengjiActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout choice_zfb, choice_weixin, choice_yl, shuaka_fenxi,
			feilv_fenxi, fenrun_fenxi;;
	private TextView zfb_text, weixin_text, money, money_tv, money_total;
	private ImageView zfb_img, weixin_img, yl_img, dangqian, next,
			shengji_shili;
	/**
	 * Payment channel sent as field 8 on submit: "z" for Alipay and "w" for WeChat. Its default of
	 * "z" matches the Alipay row being chosen before any click.
	 */
	private String type = "z";
	private IWXAPI api;
	private LinearLayout shengji_ll;
	private TextView wenzi;
	private RadioButton rb_putong, rb_gaoji;
	private TextView shuaka_pt, shuaka_hj, shuaka_zs, weixin_pt, weixin_hj,
			weixin_zs, zhifubao_pt, zhifubao_hj, zhifubao_zs, wuka_pt,
			wuka_hj, wuka_zs, yiji_pt, yiji_hj, yiji_zs, erji_pt, erji_hj,
			erji_zs, sanji_pt, sanji_hj, sanji_zs, yijifr_pt, yijifr_hj,
			yijifr_zs, erjifr_pt, erjifr_hj, erjifr_zs, sanjifr_pt,
			sanjifr_hj, sanjifr_zs;
	private Button submit;
	private String customerNum;
	/**
	 * Level string read once in init; "1", "2" and "3" pick the level images in info and decide
	 * which tiers onClick lets the user buy.
	 */
	private String lev;
	private DanceWageTimer myDanceTimer;
	/**
	 * Tier price as a string, written only by the radio listeners ("10" or "198"). It defaults to
	 * "10" so a submit works before either radio button fires.
	 */
	String moneyVal = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woyao_shengji);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}

	/**
	 * Looks up every view and reads the stored customer number and level before the two requests
	 * start, because their callbacks use these fields.
	 */
	private void init() {
		((TextView) findViewById(R.id.tv_title_des)).setText("成为客户");
		customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
		lev = StorageCustomerInfo02Util.getInfo("level", context);
		choice_zfb = (LinearLayout) findViewById(R.id.choice_zfb);
		choice_weixin = (LinearLayout) findViewById(R.id.choice_weixin);
		choice_yl = (LinearLayout) findViewById(R.id.choice_yl);

		zfb_img = (ImageView) findViewById(R.id.zfb_img);
		weixin_img = (ImageView) findViewById(R.id.weixin_img);
		yl_img = (ImageView) findViewById(R.id.yl_img);

		zfb_text = (TextView) findViewById(R.id.zfb_text);
		weixin_text = (TextView) findViewById(R.id.weixin_text);

		choice_zfb.setOnClickListener(this);
		choice_weixin.setOnClickListener(this);
		choice_yl.setOnClickListener(this);

		submit = (Button) findViewById(R.id.shengji_submit);
		submit.setOnClickListener(this);

		wenzi = (TextView) findViewById(R.id.shengji_wenzi);

		shengji_shili = (ImageView) findViewById(R.id.shengji_shili);
		shengji_ll = (LinearLayout) findViewById(R.id.shengji_ll);
		money_tv = (TextView) findViewById(R.id.money_tv);
		money_total = (TextView) findViewById(R.id.money_total);

		rb_putong = (RadioButton) findViewById(R.id.rb_putong);
		rb_gaoji = (RadioButton) findViewById(R.id.rb_gaoji);

		// Each listener reacts only to the button becoming checked. So with two radio buttons,
		// moneyVal always holds the price of the last one checked.
		rb_putong
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							moneyVal = "10";
						}
					}
				});
		rb_gaoji
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							moneyVal = "198";
						}
					}
				});
		// The text, example image and block start hidden or gone; nothing in this class shows them
		// again.
		wenzi.setVisibility(View.INVISIBLE);
		shengji_shili.setVisibility(View.GONE);
		shengji_ll.setVisibility(View.INVISIBLE);

		dangqian = (ImageView) findViewById(R.id.lev_dangqian);
		next = (ImageView) findViewById(R.id.lev_next);
		shuaka_fenxi = (LinearLayout) findViewById(R.id.shuaka_fenxi_ll);
		feilv_fenxi = (LinearLayout) findViewById(R.id.feilv_fenxi_ll);
		fenrun_fenxi = (LinearLayout) findViewById(R.id.fenrun_fenxi_ll);
		shuaka_fenxi.setOnClickListener(this);
		feilv_fenxi.setOnClickListener(this);
		fenrun_fenxi.setOnClickListener(this);
		money = (TextView) findViewById(R.id.shengji_money);

		shuaka_pt = (TextView) findViewById(R.id.shuaka_putong);
		shuaka_hj = (TextView) findViewById(R.id.shuaka_huangjin);
		shuaka_zs = (TextView) findViewById(R.id.shuaka_zuanshi);
		weixin_pt = (TextView) findViewById(R.id.weixin_putong);
		weixin_hj = (TextView) findViewById(R.id.weixin_huangjin);
		weixin_zs = (TextView) findViewById(R.id.weixin_zuanshi);
		zhifubao_pt = (TextView) findViewById(R.id.zhifubao_putong);
		zhifubao_hj = (TextView) findViewById(R.id.zhifubao_huangjin);
		zhifubao_zs = (TextView) findViewById(R.id.zhifubao_zuanshi);
		wuka_pt = (TextView) findViewById(R.id.wuka_putong);
		wuka_hj = (TextView) findViewById(R.id.wuka_huangjin);
		wuka_zs = (TextView) findViewById(R.id.wuka_zuanshi);

		yiji_pt = (TextView) findViewById(R.id.yiji_putong);
		yiji_hj = (TextView) findViewById(R.id.yiji_huangjin);
		yiji_zs = (TextView) findViewById(R.id.yiji_zuanshi);
		erji_pt = (TextView) findViewById(R.id.erji_putong);
		erji_hj = (TextView) findViewById(R.id.erji_huangjin);
		erji_zs = (TextView) findViewById(R.id.erji_zuanshi);
		sanji_pt = (TextView) findViewById(R.id.sanji_putong);
		sanji_hj = (TextView) findViewById(R.id.sanji_huangjin);
		sanji_zs = (TextView) findViewById(R.id.sanji_zuanshi);

		yijifr_pt = (TextView) findViewById(R.id.yijifr_putong);
		yijifr_hj = (TextView) findViewById(R.id.yijifr_huangjin);
		yijifr_zs = (TextView) findViewById(R.id.yijifr_zuanshi);
		erjifr_pt = (TextView) findViewById(R.id.erjifr_putong);
		erjifr_hj = (TextView) findViewById(R.id.erjifr_huangjin);
		erjifr_zs = (TextView) findViewById(R.id.erjifr_zuanshi);
		sanjifr_pt = (TextView) findViewById(R.id.sanjifr_putong);
		sanjifr_hj = (TextView) findViewById(R.id.sanjifr_huangjin);
		sanjifr_zs = (TextView) findViewById(R.id.sanjifr_zuanshi);
		// Both requests run asynchronously and their callbacks fill separate views, so the order
		// in which they finish does not matter.
		requestData();
		requestData2();

	}

	/**
	 * Requests the two amounts shown at the top. Field 40 drives the animated counter in money_tv,
	 * and field 41 goes into money_total.
	 */
	void requestData2() {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		requestData.put(0, "0700");
		requestData.put(3, "190209");
		requestData.put(59, Constant.VERSION);
		// The MAC is built from the map as it stands, so it must be added after every other field
		// and before getUrl.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadingContent() {
					}

					@Override
					public void isLoadedContent(String content) {
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(context,
									getString(R.string.server_error), 1500);
						} else {
							JSONObject obj;
							try {
								obj = new JSONObject(content);
								// A cast of a non-string field 39 would throw ClassCastException,
								// which the JSONException catch does not handle.
								String result = (String) obj.get("39");
								if ("00".equals(result)) {
									String moey = obj.getString("40");
									money_total.setText(String.valueOf(Double
											.parseDouble(obj
													.getString("41"))));
									// A value of "12.5" starts a DanceWageTimer at 12.5 with
									// arguments 50 and 1, writing into money_tv. A non-numeric
									// field 40 throws NumberFormatException, which is not caught
									// here.
									float myMoney = Float.parseFloat(moey);
									myDanceTimer = new DanceWageTimer(50, 1,
											money_tv, myMoney);
									myDanceTimer.start();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});
		myAsyncTask.execute(url);
	}

	/**
	 * Requests the rate table for this customer, sending the stored customer number as field 42.
	 * On a "00" status, field 57 is passed to info.
	 */
	void requestData() {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",context);
		requestData.put(0, "0700");
		requestData.put(3, "190109");
		requestData.put(42, merchantNo);
		requestData.put(59, Constant.VERSION);
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadingContent() {
						// The dialog created here is stored in the shared loadingDialog field,
						// which sendSubmit later shows again rather than creating its own.
						loadingDialog = ViewUtils.createLoadingDialog(context,
								"获取费率...", false);
						loadingDialog.show();
					}

					@Override
					public void isLoadedContent(String content) {
						LogUtil.syso("content==" + content);
						loadingDialog.dismiss();
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(context,
									getString(R.string.server_error), 1500);
						} else {
							JSONObject obj;
							try {
								obj = new JSONObject(content);
								String result = (String) obj.get("39");
								if ("00".equals(result)) {
									// Field 57 is a JSON array held as a string, parsed in info.
									String f57 = (String) obj.get("57");
									info(f57);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});
		myAsyncTask.execute(url);
	}

	/**
	 * Sets the current and next level images from lev, shows the chosen price and fills the twelve
	 * rate cells. If lev is not "1", "2" or "3", the images keep their layout defaults.
	 */
	private void info(String f57) {
		if (lev.equals("1")) {
			dangqian.setImageResource(R.drawable.shengij_putong);
			next.setImageResource(R.drawable.shengji_huangjin);
		} else if (lev.equals("2")) {
			dangqian.setImageResource(R.drawable.shengji_dqhj);
			next.setImageResource(R.drawable.shengji_nextzs);
		} else if (lev.equals("3")) {
			dangqian.setImageResource(R.drawable.shengji_dqzs);
			next.setImageResource(R.drawable.shengji_daili);
		}
		// The price shown here is moneyVal at the time the rates arrive; later radio changes do
		// not update this view.
		money.setText(moneyVal);
		try {
			JSONArray array = new JSONArray(f57);
			// Only the first element of the array is read. A missing key or an empty array throws
			// JSONException, and the method then stops with some cells left unset.
			JSONObject object = array.getJSONObject(0);
			// 刷卡
			double shuakaPt = new BigDecimal(object.getString("l1T1DebitRate"))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			double shuakaHj = new BigDecimal(object.getString("l2T1DebitRate"))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			double shuakaZs = new BigDecimal(object.getString("l3T1DebitRate"))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// 微信
			double weixinPt = new BigDecimal(object.getString("l1wRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			double weixinHj = new BigDecimal(object.getString("l2wRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			double weixinZs = new BigDecimal(object.getString("l3wRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			// 支付宝
			double zhifubaoPt = new BigDecimal(object.getString("l1zRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			double zhifubaoHj = new BigDecimal(object.getString("l2zRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			double zhifubaoZs = new BigDecimal(object.getString("l3zRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			// 无卡
			double wukaPt = new BigDecimal(object.getString("l1wkRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			double wukaHj = new BigDecimal(object.getString("l2wkRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			double wukaZs = new BigDecimal(object.getString("l3wkRate")).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			// Each rate is rounded half-up to two decimals and then printed as a double. For
			// example, "0.555" becomes 0.56 and shows "0.56%", while "0.6" shows "0.6%" because
			// the double's string form drops the trailing zero.
			shuaka_pt.setText(shuakaPt + "%");
			shuaka_hj.setText(shuakaHj + "%");
			shuaka_zs.setText(shuakaZs + "%");
			weixin_pt.setText(weixinPt + "%");
			weixin_hj.setText(weixinHj + "%");
			weixin_zs.setText(weixinZs + "%");
			zhifubao_pt.setText(zhifubaoPt + "%");
			zhifubao_hj.setText(zhifubaoHj + "%");
			zhifubao_zs.setText(zhifubaoZs + "%");
			wuka_pt.setText(wukaPt + "%");
			wuka_hj.setText(wukaHj + "%");
			wuka_zs.setText(wukaZs + "%");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The Alipay and WeChat rows swap the selected and unselected icons and text colours and
		// set type. The UnionPay row only shows a toast and leaves type unchanged.
		switch (v.getId()) {
		case R.id.choice_zfb:
			type = "z";
			zfb_img.setImageResource(R.drawable.update_zfb_select);
			zfb_text.setTextColor(Color.parseColor("#4880a1"));
			weixin_img.setImageResource(R.drawable.updata_weixin_normal);
			weixin_text.setTextColor(Color.parseColor("#4b4b4b"));
			yl_img.setImageResource(R.drawable.update_yinlian_unselect);
			break;
		case R.id.choice_weixin:
			type = "w";
			zfb_img.setImageResource(R.drawable.update_zfb_unselect);
			zfb_text.setTextColor(Color.parseColor("#4b4b4b"));
			weixin_img.setImageResource(R.drawable.update_weixin_select);
			weixin_text.setTextColor(Color.parseColor("#4880a1"));
			yl_img.setImageResource(R.drawable.update_yinlian_unselect);
			break;
		case R.id.choice_yl:
			ViewUtils.makeToast(context, "银联支付暂未开放", 1000);
			break;
		case R.id.shengji_submit:
			// Submit first checks the tier against lev. With "10", any level other than "1" is
			// refused. With "198", only level "3" is refused. For example, lev "2" may buy the 198
			// tier but not the 10 tier.
			if (moneyVal.equals("")) {
				ViewUtils.makeToast(context, "请选择客户类型", 1500);
				break;
			}
			if (moneyVal.equals("10")) {
				if (!lev.equals("1")) {
					ViewUtils.makeToast(context, "您已经升级过普通会员", 1500);
					break;
				}
			} else if (moneyVal.equals("198")) {
				if (lev.equals("3")) {
					ViewUtils.makeToast(context, "您已经升级过高级会员", 1500);
					break;
				}
			}
			// The price passes through CommonUtils.format and then formatMoneyToFen, and that
			// string is what goes to the server as field 5.
			final String price = CommonUtils.format(moneyVal);

			final String my = CommonUtils.formatMoneyToFen(price).toString();
			Intent weixin_intent = new Intent();
			weixin_intent.setClass(context, PayActivity.class);
			weixin_intent.putExtra("money", my);
			// type starts as "z" and is set only to "z" or "w", so this check passes with the
			// values the class assigns.
			if (TextUtils.isEmpty(type)) {
				ViewUtils.makeToast(context, "请选择支付类型", 1500);
				break;
			}
			sendSubmit(type, my, "yes");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the order request from the chosen channel, the converted amount and the tier code. On
	 * a "00" reply it launches the matching payment SDK. isup is accepted but not read here.
	 */
	private void sendSubmit(final String paytype, final String money,
			String isup) {
		String up = "190111";
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "0700");
		map.put(3, up);
		// 总金额
		map.put(5, money);
		// 业务类型
		map.put(8, paytype);
		// The tier code follows moneyVal: "10" sends "2" and "198" sends "3" in field 9. Any other
		// value leaves field 9 unset.
		if (moneyVal.equals("10")) {
			map.put(9, "2");
		} else if (moneyVal.equals("198")) {
			map.put(9, "3");
		}
		String jihuo = "M";

		map.put(41, jihuo);
		map.put(42, customerNum);
		map.put(59, Constant.VERSION);
		// As in the other requests, the MAC covers every field added so far, so nothing may be
		// added to map after this line.
		map.put(64, Constant.getMacData(map));
		String url = Constant.getUrl(map);

		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadingContent() {
						// Shows the loading dialog created by requestData's callback; this relies
						// on that callback having already run.
						loadingDialog.show();
					}

					@Override
					public void isLoadedContent(String content) {
						try {
							loadingDialog.dismiss();
							JSONObject obj = new JSONObject(content);
							String result = (String) obj.get("39");
							// Field 42 is read before the status check, so a reply without it
							// throws and ends in the generic error toast.
							final String about = (String) obj.get("42");
							if ("00".equals(result)) {
								// For Alipay, field 42 is used as the order string passed to
								// payV2. For WeChat, the same field is parsed as a JSON object
								// holding the signed request parameters.
								if (paytype.equals("z")) {
									if (checkAliPayInstalled(WoyaoShengjiActivity.this)) {
										Runnable payRunnable = new Runnable() {
											@Override
											public void run() {
												// 构造PayTask 对象

												PayTask alipay = new PayTask(
														WoyaoShengjiActivity.this);

												// 调用支付接口，获取支付结果

												Map<String, String> result = alipay
														.payV2(about, true);

												Message msg = new Message();
												msg.what = SDK_PAY_FLAG;
												msg.obj = result;
												mHandler.sendMessage(msg);

											}
										};
										// 必须异步调用

										Thread payThread = new Thread(
												payRunnable);

										payThread.start();

									} else {
										ViewUtils.makeToast(context,
												"没有安装支付宝", 1000);
									}
								} else if (paytype.equals("w")) {
									if (isWxInstall(WoyaoShengjiActivity.this)) {
										// The appid from the reply is used both to create the
										// IWXAPI instance and as the PayReq appId, so the two
										// always match.
										if (obj.has("42")) {
											String f42 = (String) obj.get("42");
											JSONObject jsonObject = new JSONObject(
													f42);
											api = WXAPIFactory
													.createWXAPI(
															WoyaoShengjiActivity.this,
															jsonObject
															.getString("appid"));
											// PayReq is filled one-to-one from the lower-case keys
											// of the reply. Any missing key throws JSONException
											// before sendReq, and the outer catch shows the error
											// toast.
											PayReq req = new PayReq();
											req.appId = jsonObject
													.getString("appid");
											req.partnerId = jsonObject
													.getString("partnerid");
											req.prepayId = jsonObject
													.getString("prepayid");
											req.nonceStr = jsonObject
													.getString("noncestr");
											req.timeStamp = jsonObject
													.getString("timestamp");
											req.packageValue = jsonObject
													.getString("package");
											req.sign = jsonObject
													.getString("sign");
											req.extData = "app data"; // optional
											api.sendReq(req);
										}
									} else {
										ViewUtils.makeToast(context,
												"没有安装微信", 1000);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ViewUtils.makeToast(context, "系统异常", 1000);
						}
					}
				});
		myAsyncTask.execute(url);
	}
	
	/**
	 * The Handler is created with the default constructor while the activity is being built, so
	 * handleMessage runs on that thread and may show Toasts from Alipay results produced on the
	 * worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				
				// msg.obj is the map returned by payV2; only messages tagged SDK_PAY_FLAG reach
				// this cast.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
						// 同步返回需要验证的信息
						
						String resultInfo = payResult.getResult();
						
						// Status "9000" shows the success toast and "8000" shows the pending
						// toast. Every other status, including null, falls through to the failure
						// toast.
						String resultStatus = payResult.getResultStatus();
						
						// 判断resultStatus 为“9000”则代表支付成功
						
						if (TextUtils.equals(resultStatus, "9000")) {
			
							Toast.makeText(WoyaoShengjiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			
						} else if (TextUtils.equals(resultStatus, "8000")) {
			
							Toast.makeText(WoyaoShengjiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			
						} else {
			
							Toast.makeText(WoyaoShengjiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			
						}
			
						break;
			
					}
			default:
				break;
			}
		};

	};
	/**
	 * Used both as msg.what when posting the Alipay result and as the case label in handleMessage,
	 * which is why it must be a compile-time constant.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * 判断信息
	 */
	private boolean checkCustomerInfoComplete() {
		// Returns true only when the bank account and all three stored image URLs are non-empty; a
		// single missing value makes the result false.
		String bankAccount = StorageCustomerInfo02Util.getInfo(
				"bankAccount", context);
		String idImge = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10M", WoyaoShengjiActivity.this);
		String bankImge = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10E", WoyaoShengjiActivity.this);
		String otherImge = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10F", WoyaoShengjiActivity.this);

		boolean flag = !TextUtils.isEmpty(bankAccount)
				&& !TextUtils.isEmpty(idImge) && !TextUtils.isEmpty(bankImge)
				&& !TextUtils.isEmpty(otherImge);
		return flag;
	}

	/**
	 * 获取支付宝是否安装
	 */
	public static boolean checkAliPayInstalled(Context mContext) {

		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(mContext
				.getPackageManager());
		return componentName != null;
	}
	
	/**
	 * Scans every installed package for the exact name com.tencent.mm and returns on the first
	 * match. A null package list gives false.
	 */
	public static boolean isWxInstall(Context context) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}

}
