/*
 * Shows one bound credit card and offers its actions: view or make a repayment plan, view its
 * details, activate a feature with a code, or unbind the card. Card data comes in through Intent
 * extras and is copied into fields in initData; every later screen and request reads those fields.
 * Each server call puts integer-keyed fields into a HashMap, signs it with Constant.getMacData,
 * turns it into a URL with Constant.getUrl and runs it on a MyAsyncTask. The JSON reply is then
 * branched on its "39" result code, where "00" means success. Making a plan goes from the popup's
 * choice to a status query and then to the plan list, which decides which screen opens.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.EventMsg;
import com.elnolor.com.model.PlanItem;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.PayPwdView;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookCreditActivity extends BaseActivity implements PayPwdView.InputCallBack, View.OnClickListener {
	/**
	 * Set from reply field "31" in requestData1; "1" opens account choice, any other value asks
	 * for an activation code.
	 */
	String serverFlag;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Filled by requestData with this card's plans that are not in status 10A or 10B; duplicates
	 * are judged by PlanItem.equals, and nothing in this class clears the list.
	 */
	private List<PlanItem> planItemList = new ArrayList<PlanItem>();// 工作计划实体类集合
	/**
	 * Serializable card object from the "bindCard" extra; it is forwarded to later screens, and
	 * its bank name is read when the detail screen opens.
	 */
	private BindCard bindCard;
	/* 账单日 */
	private String billDay;
	/* 到期日 */
	private String payDay;
	private String bindId;
	/**
	 * String extras copied in initData; bankAccount is also the account sent in every request from
	 * this screen.
	 */
	private String bankAccount, limit, bankCode, expiryDay, cvn, phone,
			isYangka;
	/**
	 * Created anew on each showPopupWindow call; the yuliu, wuyuliu and quxiao click cases dismiss
	 * it, so they only run after the popup has been shown.
	 */
	private PopupWindow mPopWindow;
	private TextView wuyuliu, yuliu, quxiao;
	/**
	 * Shared by both unbind paths: it is created and shown in isLoadingContent and dismissed in
	 * isLoadedContent of the same task.
	 */
	public Dialog loadingDialog;
	/**
	 * Becomes true in requestData when a plan for this card is in status 10A or 10B, and then
	 * sends the user to the plan list instead of plan making.
	 */
	private boolean panduan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because it calls setContentView and initData then looks up
		// views in that layout.
		initView();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {

		// Android requires requestWindowFeature before setContentView, which is why the two calls
		// come in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_look_credit);

		bindCard = (BindCard) getIntent().getSerializableExtra("bindCard");

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The holder name comes from local storage rather than from the Intent, unlike the card
		// fields below.
		String name = StorageCustomerInfo02Util.getInfo("bankAccountName", this);
		isYangka = StorageCustomerInfo02Util.getInfo("isYangka", context);
		/* bankaccount */
		bankAccount = getIntent().getStringExtra("bankAccount");
		limit = getIntent().getStringExtra("limit");
		billDay = getIntent().getStringExtra("billDay");
		payDay = getIntent().getStringExtra("payDay");
		bankCode = getIntent().getStringExtra("bankCode");
		expiryDay = getIntent().getStringExtra("expiryDay");
		cvn = getIntent().getStringExtra("cvn");
		bindId = getIntent().getStringExtra("bindId");
		phone = getIntent().getStringExtra("phone");

		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_lookPlan).setOnClickListener(this);
		findViewById(R.id.ll_makeDesign).setOnClickListener(this);
		findViewById(R.id.ll_lookData).setOnClickListener(this);
		findViewById(R.id.ll_cardBind).setOnClickListener(this);

		TextView tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		TextView tv_userName = (TextView) findViewById(R.id.tv_userName);
		TextView tv_bankEndNum = (TextView) findViewById(R.id.tv_bankEndNum);
		ImageView iv_bankIcon = (ImageView) findViewById(R.id.iv_bankIcon);
		TextView tv_limit = (TextView) findViewById(R.id.tv_limit);
		TextView tv_billDay = (TextView) findViewById(R.id.tv_billDay);
		TextView tv_payDay = (TextView) findViewById(R.id.tv_payDay);
		// Shows the last four characters after the "尾号" prefix; for example, account
		// "6222001234567890" is shown as "尾号7890".
		if (bankAccount != null) {
			tv_bankEndNum.setText(
					"尾号"
							+ bankAccount.substring(bankAccount.length() - 4,
									bankAccount.length()));
		}
		tv_userName.setText(name);
		// bankCode is shown as both the bank name and the title, and it also chooses the bank icon
		// below.
		tv_bankName.setText(bankCode);
		((TextView) findViewById(R.id.tv_title_des)).setText(bankCode);
		tv_limit.setText(limit);
		tv_billDay.setText(billDay);
		tv_payDay.setText(payDay);
		Utils.initBankCode(bankCode, iv_bankIcon, this);


	}


	/**
	 * 界面停止时通知卡包页面刷新
	 */
	@Override
	protected void onStop() {
		// onStop runs whenever another screen covers this one, not only when this one closes, so
		// the card list is told to refresh after every navigation away.
		super.onStop();
		//有卡页面刷新
		EventBus.getDefault().post(new EventMsg("show_CardPacketFragment"));
	}

	@Override
	public void onClick(View v) {
		// This one listener serves the five views in the activity layout and also the three popup
		// items, whose ids exist only after showPopupWindow has inflated the popup.
		switch (v.getId()) {
			case R.id.ll_makeDesign:// 制定还款计划
				showPopupWindow();

				break;

			case R.id.ll_lookPlan:// 查看还款计划
				// The plan list gets the card id under the key "bankId", read straight from the
				// launching Intent's "bindId" extra.
				Intent lookPlan = new Intent();
				lookPlan.setClass(LookCreditActivity.this,
						LookPlanActivity_.class);
				lookPlan.putExtra("bankAccount", bankAccount);
				lookPlan.putExtra("limit", limit);
				lookPlan.putExtra("billDay", billDay);
				lookPlan.putExtra("payDay", payDay);
				lookPlan.putExtra("bankCode", bankCode);
				lookPlan.putExtra("bankId", getIntent().getStringExtra("bindId"));
				startActivity(lookPlan);
				break;
			case R.id.ll_lookData:
				// The detail screen opens with no password check, and the "0" passed here is never
				// read.
				onInputFinish_("0");
				break;
			case R.id.ll_cardBind://解绑信用卡

				// Unbinding asks for confirmation, then sends processing code 190520 with the
				// account in field 8 and the customer number in field 42.
				new AlertDialog.Builder(LookCreditActivity.this)
						.setTitle("解绑信用卡")
						.setMessage("是否解绑信用卡")
						.setPositiveButton("解绑",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										HashMap<Integer, String> requestData = new HashMap<Integer, String>();
										String customerNum = StorageCustomerInfoUtil
												.getInfo("customerNum",LookCreditActivity.this);
										requestData.put(0, "0700");
										requestData.put(3, "190520");
										requestData.put(8, bankAccount);
										requestData.put(42, customerNum);
										// The MAC is computed from the map as filled so far, so it
										// has to be added after every other field.
										requestData.put(64,
												Constant.getMacData(requestData));
										String url = Constant
												.getUrl(requestData);
										// 添加任务
										MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
											@Override
											public void isLoadedContent(String content) {
												LogUtil.syso("content==" + content);
												// This dialog was created in isLoadingContent below;
												// an empty reply is reported as a server error.
												loadingDialog.dismiss();
												if (StringUtil.isEmpty(content)) {
													ViewUtils.makeToast(
															LookCreditActivity.this,
															getString(R.string.server_error), 1500);
												} else {
													try {
														JSONObject json = new JSONObject(
																content);
														// If "39" is missing or is not a string, the
														// exception goes to the catch below and the user
														// sees the server error toast.
														String result = (String) json
																.get("39");

														if ("00".equals(result)) {
															ViewUtils.makeToast(
																	LookCreditActivity.this,
																	"解绑成功", 1500);
															// After a successful unbind this screen closes, and
															// onStop then posts the card list refresh.
															LookCreditActivity.this.finish();
														} else {
															// On failure the raw result code is shown as the
															// toast text.
															ViewUtils.makeToast(LookCreditActivity.this, result, 1500);
														}
													} catch (Exception e) {
														e.printStackTrace();
														ViewUtils.makeToast(LookCreditActivity.this,
																getString(R.string.server_error), 1500);
													}
												}
											}

											@Override
											public void isLoadingContent() {
												loadingDialog = ViewUtils
														.createLoadingDialog(
																LookCreditActivity.this,
																"解绑中...", false);
												loadingDialog.show();
											}
										});
										myAsyncTask.execute(url);
									}
								}).setNegativeButton("取消", null).show();
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.yuliu:
				mPopWindow.dismiss();
				// The reserved-amount option opens account choice with "zhia" false; request code
				// 1000 comes back to onActivityResult, which does nothing beyond the default.
				Intent makeDesignIntent2 = new Intent();
				makeDesignIntent2.setClass(context,
						ChooseAccountActivity1.class);
				makeDesignIntent2.putExtra("BindCard", bindCard);
				makeDesignIntent2.putExtra("zhia",false);
				startActivityForResult(makeDesignIntent2, 1000);
				break;
			case R.id.wuyuliu:
				mPopWindow.dismiss();
				// The no-reserve option first asks the server about the card (requestData1) before
				// any screen opens.
				requestData1();

				break;
			case R.id.quxiao:
				mPopWindow.dismiss();
				break;
		}
	}

	/**
	 * 密码输入结束后处理
	 *
	 * @param password 用户输入的密码
	 */

	@Override
	public void onInputFinish(String password) {
		// The fragment's tag picks the action once the password is accepted: "pay" opens the
		// detail screen and "cardBind" starts unbinding.
		String tag = fragment.getTag();
		String tradePassword = StorageCustomerInfo02Util.getInfo(
				"tradePassword", this);
		// The stored trade password is an MD5 digest, so the entered text is hashed before it is
		// compared.
		if (tradePassword.equals(CommonUtils.Md5(password))) {
			if (tag.equals("pay")) {

				Intent lookDataIntent = new Intent();
				lookDataIntent
						.setClass(LookCreditActivity.this,
								LookDataActivity_.class);
				lookDataIntent.putExtra("bankAccount", bankAccount);
				lookDataIntent.putExtra("limit", limit);
				lookDataIntent.putExtra("billDay", billDay);
				lookDataIntent.putExtra("payDay", payDay);
				lookDataIntent.putExtra("bankname", bindCard.getBankName());
				lookDataIntent.putExtra("bankCode", bankCode);
				lookDataIntent.putExtra("expiryDay", expiryDay);
				lookDataIntent.putExtra("cvn", cvn);
				lookDataIntent.putExtra("phone", getIntent()
						.getStringExtra("phone"));
				lookDataIntent.putExtra("idCard", getIntent()
						.getStringExtra("idCard"));
				lookDataIntent.putExtra("bindId", bindId);
				startActivity(lookDataIntent);
				// The password fragment closes only after a correct password; a wrong one leaves
				// it open with the toast below.
				fragment.dismiss();
			} else if (tag.equals("cardBind")) {
				// Sends the same 190520 unbind request as the confirmation dialog in onClick, but
				// through ViewUtils.showChoseDialog02.
				ViewUtils.showChoseDialog02(LookCreditActivity.this, true,
						"是否解绑信用卡", "取消", "解绑", new ViewUtils.OnChoseDialogClickCallback() {
							public void clickOk() {
								HashMap<Integer, String> requestData = new HashMap<Integer, String>();
								String customerNum = StorageCustomerInfoUtil
										.getInfo("customerNum",
												LookCreditActivity.this);
								requestData.put(0, "0700");
								requestData.put(3, "190520");
								requestData.put(8, bankAccount);
								requestData.put(42, customerNum);
								requestData.put(64,
										Constant.getMacData(requestData));
								String url = Constant.getUrl(requestData);
								// 添加任务
								MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
									@Override
									public void isLoadedContent(String content) {
										loadingDialog.dismiss();
										if (StringUtil.isEmpty(content)) {
											ViewUtils
													.makeToast(
															LookCreditActivity.this,
															getString(R.string.server_error),
															1500);
										} else {
											try {
												JSONObject json = new JSONObject(
														content);
												String result = (String) json
														.get("39");

												if ("00".equals(result)) {
													ViewUtils
															.makeToast(
																	LookCreditActivity.this,
																	"解绑成功",
																	1500);
													LookCreditActivity.this
															.finish();
												} else {
													ViewUtils.makeToast(LookCreditActivity.this, result, 1500);
												}
											} catch (Exception e) {
												e.printStackTrace();
												ViewUtils.makeToast(LookCreditActivity.this,
														getString(R.string.server_error), 1500);
											}
										}
									}

									@Override
									public void isLoadingContent() {
										loadingDialog = ViewUtils
												.createLoadingDialog(
														LookCreditActivity.this,
														"解绑中...", false);
										loadingDialog.show();
									}
								});
								myAsyncTask.execute(url);
							}

							public void clickCancel() {

							}
						});
				// The password fragment closes at once, while the unbind choice dialog is still
				// showing.
				fragment.dismiss();

			}
		} else {
			ViewUtils.makeToast(this, "密码错误，请重新输入", 3000);
		}
	}

	/**
	 * 跳转至查看明细
	 */
	public void onInputFinish_(String password) {
		// 跳转至账单界面

		Intent lookDataIntent = new Intent();
		lookDataIntent
				.setClass(LookCreditActivity.this, LookDataActivity_.class);
		lookDataIntent.putExtra("bankAccount", bankAccount);
		lookDataIntent.putExtra("limit", limit);
		lookDataIntent.putExtra("billDay", billDay);
		lookDataIntent.putExtra("payDay", payDay);
		lookDataIntent.putExtra("bankCode", bankCode);
		lookDataIntent.putExtra("bankname", bindCard.getBankName());
		lookDataIntent.putExtra("expiryDay", expiryDay);
		lookDataIntent.putExtra("cvn", cvn);
		lookDataIntent.putExtra("bindId", bindId);
		lookDataIntent.putExtra("phone", getIntent().getStringExtra("phone"));
		lookDataIntent.putExtra("idCard", getIntent().getStringExtra("idCard"));
		startActivity(lookDataIntent);

	}

	/**
	 * Queries the card with processing code 390021 (account in field 45, app version in field 59)
	 * to decide which plan-making path to take.
	 */
	public void requestData1() {
		String customerNum = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		HashMap<Integer, String> parms = new HashMap<Integer, String>();
		parms.put(0, "0700");
		parms.put(3, "390021");
		parms.put(42, customerNum);
		parms.put(45, bankAccount);
		parms.put(59, Constant.VERSION);
		parms.put(64, Constant.getMacData(parms));
		String url = Constant.getUrl(parms);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadedContent(String content) {
				if (TextUtils.isEmpty(content))
					ViewUtils.makeToast(context, "数据异常", 1000);
				else
					try {
						JSONObject object = new JSONObject(content);
						final String responseCode = object.getString("39");

						// A code other than "00" is shown raw; a missing field raises
						// JSONException, which is only logged, so the user sees nothing.
						if (responseCode.equals("00")) {
							serverFlag = object.getString("31");
							if (serverFlag != null) {
								// "1" opens account choice with "zhia" true; any other value opens
								// the activation code dialog.
								if (serverFlag.equals("1")) {
									Intent makeDesignIntent = new Intent();
									makeDesignIntent.setClass(context,
											ChooseAccountActivity1.class);
									makeDesignIntent.putExtra("BindCard", bindCard);
									makeDesignIntent.putExtra("zhia",true);
									startActivityForResult(makeDesignIntent, 1000);
								} else {

									createDiglog();
								}
							}

						} else {
							ViewUtils.makeToast(context, responseCode, 1000);
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void isLoadingContent() {
			}
		});
		task.execute(url);
	}

	/**
	 * 获取卡的计划列表 190212，据此跳转至制定计划或查看计划
	 */

	void requestData(String leixing) {

		// 请求计划集合，并将需要提示的卡号显示到界面
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		requestMap.put(0, "0700");
		requestMap.put(3, "190212");
		requestMap.put(42, merchantNo);
		requestMap.put(43, bankAccount);
		requestMap.put(59, Constant.VERSION);
		requestMap.put(64, Constant.getMacData(requestMap));
		String url = Constant.getUrl(requestMap);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadedContent(String content) {
				if (TextUtils.isEmpty(content))
					ViewUtils.makeToast(context, "网络异常", 1500);
				else
					try {
						JSONObject object = new JSONObject(content);
						String responseCode = object.getString("39");
						if (responseCode.equals("00")) {
							// optString gives an empty string when field "57" is missing, so a
							// missing list and an empty list both lead straight to plan making.
							String planJson = object.optString("57");
							if (TextUtils.isEmpty(planJson)) {
								Intent makeDesignIntent = new Intent();

								if(leixing.equals("3"))
								{
									makeDesignIntent
											.setClass(LookCreditActivity.this,
													MakeDesignActivitywuyuliu_.class);
								}else
								{
									makeDesignIntent
											.setClass(LookCreditActivity.this,
													MakeDesignActivity_.class);

								}

								makeDesignIntent.putExtra("bankAccount",
										bankAccount);
								makeDesignIntent.putExtra("limit", limit);
								makeDesignIntent.putExtra("billDay", billDay);
								makeDesignIntent.putExtra("payDay", payDay);
								makeDesignIntent.putExtra("bankCode", bankCode);
								makeDesignIntent.putExtra("leixing",leixing);
								makeDesignIntent.putExtra("bindId", getIntent()
										.getStringExtra("bindId"));
								startActivity(makeDesignIntent);
							} else {
								JSONArray array = new JSONArray(planJson);
								// The list can cover several cards, so only entries whose
								// BANK_ACCOUNT equals this card's account are read.
								for (int i = 0; i < array.length(); i++) {
									if (array
											.getJSONObject(i)
											.getString("BANK_ACCOUNT")
											.equals(bankAccount)) {
										PlanItem planItem = new PlanItem();
										JSONObject jsonObject = array
												.getJSONObject(i);
										String status = jsonObject
												.getString("STATUS");
										// The first matching plan in status 10A or 10B sets
										// panduan and ends the loop, so no later entries are added
										// to planItemList.
										if (status.equals("10A")||status.equals("10B")) {
											panduan=true;
											break;
										}
										String plan_amt = jsonObject
												.getString("PLAN_AMT");
										// START_TIME, END_TIME and CREATE_TIME are JSON objects
										// stored as strings; their "time" member holds epoch
										// milliseconds.
										long start_time = new JSONObject(
												jsonObject
														.getString("START_TIME"))
												.getLong("time");
										long end_time = new JSONObject(
												jsonObject.getString("END_TIME"))
												.getLong("time");
										long create_time = new JSONObject(
												jsonObject
														.getString("CREATE_TIME"))
												.getLong("time");
										String cb_amt = jsonObject
												.getString("CB_AMT");
										String id = jsonObject.getString("ID");

										planItem.setWorkingFund(cb_amt);
										planItem.setCreateTime(create_time);
										planItem.setShouldPayNow(plan_amt);
										planItem.setPlanId(id);
										planItem.setPlanStatus(status);
										// The cycle text is the start and end dates in yyyy-MM-dd
										// form joined by "至", for example "2000-01-01至2000-01-31".
										planItem.setPlanCycle(dateFormat.format(new Date(
												start_time))
												+ "至"
												+ dateFormat
												.format(new Date(end_time)));
										if (!planItemList.contains(planItem)) {
											planItemList.add(planItem);
										}
									}
								}
								// With no matching plan in status 10A or 10B, a new plan is made;
								// otherwise the existing plans are shown.
								if (!panduan) {
									Intent makeDesignIntent = new Intent();

									if(leixing.equals("3"))
									{
										makeDesignIntent
												.setClass(LookCreditActivity.this,
														MakeDesignActivitywuyuliu_.class);
									}else
									{
										makeDesignIntent
												.setClass(LookCreditActivity.this,
														MakeDesignActivity_.class);

									}									makeDesignIntent.putExtra("bankAccount",
											bankAccount);
									makeDesignIntent.putExtra("limit", limit);
									makeDesignIntent.putExtra("billDay", billDay);
									makeDesignIntent.putExtra("payDay", payDay);
									makeDesignIntent.putExtra("bankCode", bankCode);
									makeDesignIntent.putExtra("leixing",leixing);

									makeDesignIntent.putExtra("bindId",
											getIntent().getStringExtra("bindId"));
									startActivity(makeDesignIntent);
								}
								else {
									Intent lookPlan = new Intent();
									lookPlan.setClass(LookCreditActivity.this,
											LookPlanActivity_.class);
									lookPlan.putExtra("bankAccount", bankAccount);
									lookPlan.putExtra("limit", limit);
									lookPlan.putExtra("billDay", billDay);
									lookPlan.putExtra("payDay", payDay);
									lookPlan.putExtra("bankCode", bankCode);
									lookPlan.putExtra("bankId", getIntent().getStringExtra("bindId"));
									startActivity(lookPlan);
								}
							}
						} else {
							// Any result code other than "00" gets the same generic retry toast.
							ViewUtils.makeToast(context, "失败，稍后重试", 1500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void isLoadingContent() {

			}
		});
		task.execute(url);
	}

	/**
	 * 弹出激活码输入框，并请求验证激活码 190211
	 */
	void createDiglog() {
		final EditText text = new EditText(context);
		text.setHint("请输入激活码");
		// setCancelable(false) means only the two buttons can close the dialog, not back or
		// outside taps.
		new AlertDialog.Builder(context).setTitle("激活无预留还款功能")
				.setView(text).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
										int which) {
						// The loading dialog is built before the input is checked, but it is shown
						// only by isLoadingContent once a request starts.
						final Dialog loadingDialog = ViewUtils
								.createLoadingDialog(context, "验证中。。。。", true);
						if (TextUtils.isEmpty(text.getText())) {
							Toast.makeText(context, "请输入激活码",
									Toast.LENGTH_LONG).show();
						} else {
							HashMap<Integer, String> requestData = new HashMap<Integer, String>();
							final String customerNum = StorageCustomerInfoUtil
									.getInfo("customerNum", context);
							requestData.put(0, "0700");
							requestData.put(3, "190211");
							requestData.put(8, text.getText().toString());
							requestData.put(42, customerNum);
							requestData.put(59, Constant.VERSION);
							requestData.put(64, Constant.getMacData(requestData));
							String url = Constant.getUrl(requestData);

							// 开启任务
							MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
								@Override
								public void isLoadedContent(String content) {
									loadingDialog.dismiss();
									// Both the loading dialog and the code dialog close as soon as
									// any reply arrives, before the result code is read.
									dialog.dismiss();
									if (TextUtils.isEmpty(content))
										ViewUtils.makeToast(context, "网络异常", 1500);
									else
										try {
											JSONObject object = new JSONObject(
													content);
											String code = object
													.getString("39");
											if (code.equals("01")) {
												ViewUtils.makeToast(context, "激活码不对",
														1500);
											} else if (code.equals("02")) {
												ViewUtils.makeToast(context,
														"激活码已被使用过", 1500);
											} else if (code.equals("A0")) {
												ViewUtils.makeToast(context, "激活码不对",
														1500);
											} else if (code.equals("03")) {
												ViewUtils.makeToast(context,
														"不属于你代理的激活码", 1500);
											} else if (code.equals("00")) {
												// Codes not listed here give no message and leave
												// the activation state unchanged.
												isYangka = "1";// 已激活
												ViewUtils.makeToast(context, "激活成功",
														1500);
												StorageCustomerInfo02Util.putInfo(
														context, "isYangka", "1");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
								}

								@Override
								public void isLoadingContent() {
									loadingDialog.show();
								}
							});
							myAsyncTask.execute(url);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 判断实名认证和其他认证资料是否填写完整
	 *
	 * @return
	 */
	private boolean checkCustomerInfoComplete() {
		String shortName = StorageCustomerInfo02Util.getInfo("bankAccount",
				context);
		String nameCard = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10M", context);
		String faceCard = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10E", context);
		String backCard = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10F", context);
		if (!TextUtils.isEmpty(shortName) && !TextUtils.isEmpty(nameCard)
				&& !TextUtils.isEmpty(faceCard) && !TextUtils.isEmpty(backCard)) {
			return true;
		}
		return false;
	}

	/**
	 * Results from account choice, request code 1000, end here and change nothing on this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//啥也不干
		super.onActivityResult(requestCode, resultCode, data);
	}

	private PayFragment fragment;

	private void showPopupWindow() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.wuyuliulay, null);
		// The fourth argument makes the popup focusable, so it receives touches and the back key.
		mPopWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup can dismiss it.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());

		// 点击外部popueWindow消失
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setTouchable(true);
		wuyuliu = (TextView) contentView.findViewById(R.id.wuyuliu);
		yuliu = (TextView) contentView.findViewById(R.id.yuliu);
		quxiao = (TextView) contentView.findViewById(R.id.quxiao);
		// All three items share this activity's onClick and are told apart there by view id.
		wuyuliu.setOnClickListener(this);
		yuliu.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

// 这里如果返回true的话，touch事件将被拦截
// 拦截后 PoppuWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});

		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_look_credit, null);
		// Gravity.CENTER with zero offsets places the popup in the middle of the screen.
		mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}
	/**
	 * The String parameter named panduan hides the boolean field inside this method, so every use
	 * of panduan here is the parameter. It sends the same 390021 query as requestData1: a code
	 * other than "00" sends the user to ImproveActivity_ to bind the card; otherwise the plan list
	 * is fetched.
	 */
	void requestluodi (final String panduan) {
		String customerNum = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		HashMap<Integer, String> parms = new HashMap<Integer, String>();
		parms.put(0, "0700");
		parms.put(3, "390021");
		parms.put(42, customerNum);
		parms.put(45, bankAccount);
		parms.put(59, Constant.VERSION);
		parms.put(64, Constant.getMacData(parms));
		String url = Constant.getUrl(parms);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadedContent(String content) {
				if (TextUtils.isEmpty(content))
					ViewUtils.makeToast(context, "数据异常", 1000);
				else
					try {
						JSONObject object=new JSONObject(content);
						String responseCode = object.getString("39");
						if (!responseCode.equals("00")) {
							ViewUtils.makeToast(context, "此卡没有绑定，请先绑定", 1500);
							Intent intent = new Intent();
							intent.putExtra("bindCard", bindCard);
							intent.setClass(context,
									ImproveActivity_.class);
							startActivity(intent);
							ViewUtils.overridePendingTransitionCome(context);
						}
						else {
							if (responseCode.equals("00")) {
								// With "2", reply field "37" must also be "00" before the plan
								// list is fetched; any other value opens GaohuitongActivity with
								// the card instead.
								if(panduan.equals("2"))
								{
									if(object.getString("37").equals("00")) {
										requestData("2");
									} else{
										Intent intent=new Intent(context, GaohuitongActivity.class);
										intent.putExtra("bindCard",bindCard);
										startActivity(intent);
									}
								}else
								{
									// Any parameter value other than "2" fetches the plan list
									// with leixing "1".
									requestData("1");
								}
							}
							else {
								ViewUtils.makeToast(context, "数据异常", 1000);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void isLoadingContent() {
			}
		});
		task.execute(url);
	}
}
