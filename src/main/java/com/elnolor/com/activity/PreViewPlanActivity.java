/*
 * Shows a preview of a card repayment plan and submits it to the server. initData turns the JSON
 * array in f57 into CardPlanList entries, adds random area data when isLuodi is "1", and fills the
 * card and amount views. The detail button sends that list and the plan extras to
 * PreviewDetailPlanActivity_, and onActivityResult swaps in the list it returns. The submit button
 * disables itself, then sends the list through one of two paths chosen by zhia:
 * Finish_submitwuyuliu over MyAsyncTask2, or requestData over Volley. A reply whose field "39" is
 * "00" counts as success, and after a 1500 ms delay the handler returns to StartMainActivity_.
 */
package com.elnolor.com.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask2;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.PayPwdView;
import com.norvanix.com.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划详情预览
 */
@EActivity(R.layout.activity_pre_view_plan)
public class PreViewPlanActivity extends FragmentActivity implements PayPwdView.InputCallBack{
	private PayFragment fragment;
	@ViewById TextView tv_bankName,tv_title_des,tv_limit,tv_userName,tv_bankEndNum,tv_billDay,tv_payDay;
	@ViewById TextView tv_money_cyc,tv_repay_cyc;
	@ViewById TextView tv_total_money,tv_zhouzhuanjin;
	@ViewById TextView tv_fee;
	@ViewById TextView tv_limit2;
	@ViewById Button bt_submit_plan;
	@ViewById ImageView iv_bankIcon;
	@Extra String isLuodi;
	@Extra String feeLossAmount;
	@Extra String timesFee;
	@Extra String dayTimes;
	@Extra String repayAmount;
	@Extra String payTotalMoney;
	@Extra String all;
	@Extra String fee;
	@Extra String totalFee;
	@Extra String workingFund;
	@Extra boolean isGround;
	@Extra String acqcode;
	@Extra String startTime;
	@Extra String endTime;
	@Extra String bankAccount;
	@Extra String limit;
	@Extra String billDay;
	@Extra String payDay;
	@Extra String bankCode;
	@Extra String isZiXuan;
	@Extra String industries;
	@Extra String bindId;
	@Extra boolean zhia;
	/**
	 * Filled by initData, replaced by onActivityResult and sent as field 57 by every submit path,
	 * so a list edited on the detail screen is the one that gets submitted.
	 */
	List<CardPlanList> cardPlanLists = new ArrayList<CardPlanList>();
	/**
	 * Epoch milliseconds of startTime and endTime. They are parsed with the "yyyy-MM-dd" pattern,
	 * so each is midnight at the start of that day in the device's default time zone.
	 */
	Long sTime = 0l;
	Long eTime =0l;
	/**
	 * Created in initData; requestData adds to it, so initData must have run before any submit.
	 */
	public RequestQueue newRequestQueue;
	private BigDecimal payFee;
	@Extra String f57;
	/**
	 * Read through the keys "province" and "city" only.
	 */
	private HashMap<String, Area> selectedArea;
	private List<Area> areaList = new ArrayList<Area>();
	@ViewById TextView tv_feeLossAmount,tv_fee2;
	
	/**
	 * Runs after view injection, before the user can click.
	 */
	@AfterViews void initData(){
		newRequestQueue = Volley.newRequestQueue(this);
		// With zhia set, the working fund shows as 0 and the total line stays hidden.
		if(zhia){
			tv_money_cyc.setText("周转金: 0");
		}else{
		tv_money_cyc.setText("周转金: "+totalFee);
		// all plus totalFee as decimals, for example "100" and "2.5" show as 102.5. Both must be
		// numeric strings, or BigDecimal throws.
		tv_zhouzhuanjin.setText("周转金总额:"+new BigDecimal(all).add(new BigDecimal(totalFee.toString())));
		tv_zhouzhuanjin.setVisibility(View.VISIBLE);
		}
		tv_title_des.setText("预览计划");
		tv_limit2.setText("还款金额："+repayAmount);
		tv_repay_cyc.setText("还款周期: "+startTime+"至"+endTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		// Rounds timesFee half up to two places, so "1.005" becomes 1.01. This value is stored on
		// every plan entry and sent as field 12 by the password path.
		payFee = new BigDecimal(timesFee).setScale(2,BigDecimal.ROUND_HALF_UP);
		Date date1 = new Date();
		Date date2 = new Date();
		try {
			// If either date fails to parse, the exception is only printed, and that Date keeps
			// the time at which it was created, the current moment.
			date1 = sdf1.parse(startTime);
			date2 = sdf1.parse(endTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
			sTime = date1.getTime();
			eTime = date2.getTime();
	// isLuodi must be present as an extra, since equals is called on it directly.
	if(isLuodi.equals("1")){
		selectedArea = (HashMap<String, Area>) getIntent().getSerializableExtra("selectedArea");
		areaList = (List<Area>) getIntent().getSerializableExtra("areaList");
		// kaid is only set on this path and is otherwise forwarded as null to the detail screen.
		kaid = getIntent().getStringExtra("kaid");
		}
			try {
				JSONArray planInfo =new JSONArray(f57);
				Random random = new Random();
				for (int i = 0; i<planInfo.length();i++){
					CardPlanList planList = new CardPlanList();
					// Each element is reparsed from its string form, so the array may hold JSON
					// objects or their string text.
					JSONObject planInfos = new JSONObject(planInfo.get(i).toString());
					// "time" must match yyyy-MM-dd HH:mm:ss. A ParseException or a missing
					// required key ends the whole loop, so entries parsed before the bad one stay
					// in the list.
					Date date01 = sdf.parse(planInfos.getString("time"));
					String groupNum = planInfos.optString("groupNum");
					// A missing or empty groupNum becomes "0".
					if(TextUtils.isEmpty(groupNum)){
						groupNum= "0";
					}
					planList.setPlanTime(date01.getTime());
					// The same card number and bind id fill both the from and to sides, and so
					// does the same amount below.
					planList.setFromCard(planInfos.getString("cardNo"));
					planList.setToCard(planInfos.getString("cardNo"));
					planList.setFromBindId(planInfos.getString("bindID"));
					planList.setToBindId(planInfos.getString("bindID"));
					String money = planInfos.getString("money");
					planList.setToMoney(new BigDecimal(money));
					planList.setFromMoney(new BigDecimal(money));
					planList.setType(planInfos.optString("type"));
					planList.setStatus(planInfos.optString("status"));
					planList.setPayFee(payFee);
					planList.setGroupNum(groupNum);
					if(isLuodi.equals("1")){
					// areaList must be non-empty, because nextInt needs a positive bound. Each
					// entry gets its own random area, while province and city come from
					// selectedArea for every entry.
					int randomMax = areaList.size();
					int randomIndex = random.nextInt(randomMax);
					planList.setCityindustry(areaList.get(randomIndex).getId());
					planList.setProvinceID(selectedArea.get("province").getId());
					planList.setCityID(selectedArea.get("city").getId());
					planList.setIndustryName(areaList.get(randomIndex).getDivisionName());
					planList.setCustomizecity(selectedArea.get("province").getDivisionName()+selectedArea.get("city").getDivisionName());
					}
					// Inserting at i matches appending, because the loop either adds every earlier
					// entry or stops at the first failure.
					cardPlanLists.add(i, planList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} 
		
			String name =  StorageCustomerInfo02Util.getInfo("bankAccountName", PreViewPlanActivity.this);
			if(bankAccount!=null){
			// Shows the last four characters, so "12345678" shows as 5678. The account must be at
			// least four characters long.
			tv_bankEndNum.setText("尾号"+bankAccount.substring(bankAccount.length()-4, bankAccount.length()));
			}
			tv_userName.setText(name);
			tv_bankName.setText(bankCode);
			tv_limit.setText(limit);
			tv_billDay.setText(billDay);
			tv_payDay.setText(payDay);
			// Sets the bank icon from bankCode.
			Utils.initBankCode(bankCode, iv_bankIcon, PreViewPlanActivity.this);
	}
	@Click({ R.id.ll_back, R.id.bt_plan_detail, R.id.bt_changePlan,R.id.bt_submit_plan })
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_changePlan:
			finish();
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_plan_detail:
			// Opened for result code 1001. onActivityResult then takes back a possibly edited plan
			// list.
			Intent intent_1 = new Intent(PreViewPlanActivity.this,PreviewDetailPlanActivity_.class);
			intent_1.putExtra("f57",  (Serializable)cardPlanLists);
			// Without zhia the working fund value passed on is totalFee, not the workingFund
			// extra.
			if(!zhia){
				intent_1.putExtra("workingFund", totalFee.toString());
			}
			intent_1.putExtra("fee", timesFee);
			intent_1.putExtra("acqcode", acqcode);
			intent_1.putExtra("zhia", zhia);
			intent_1.putExtra("isluodi", isLuodi);
			intent_1.putExtra("feeLossAmount", feeLossAmount);
			intent_1.putExtra("timesFee", timesFee);
			intent_1.putExtra("dayTimes", ""+dayTimes);
			intent_1.putExtra("startTime", startTime);
			intent_1.putExtra("endTime", endTime);
			intent_1.putExtra("repayAmount", repayAmount);
			intent_1.putExtra("payTotalMoney", payTotalMoney);
			intent_1.putExtra("industries", industries);
			intent_1.putExtra("sTime", sTime);
			intent_1.putExtra("eTime", eTime);
			intent_1.putExtra("bankAccount", bankAccount);
			intent_1.putExtra("limit", limit);
			intent_1.putExtra("billDay", billDay);
			intent_1.putExtra("payDay", payDay);
			intent_1.putExtra("bankCode", bankCode);
			intent_1.putExtra("bindId", bindId);
			intent_1.putExtra("kaid", kaid);
			startActivityForResult(intent_1, 1001);

			break;
		case R.id.bt_submit_plan:
			// Disabled to block a second submit while one is in flight. The failure branches below
			// enable it again. On success it stays off until the handler leaves the screen.
			bt_submit_plan.setEnabled(false);
			if(zhia){
				Finish_submitwuyuliu();
			}else{
				try {
					requestData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	private String kaid;	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bt_submit_plan.setEnabled(true);
				Intent intent = new Intent(PreViewPlanActivity.this,StartMainActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();	
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Submit path used when zhia is false: a Volley POST whose form fields are keyed by numbers as
	 * strings. Success is judged only by field "39" equalling "00". Any other value is shown as a
	 * toast and the button is enabled again.
	 */
	void requestData() throws UnsupportedEncodingException{
		final Dialog dialog = ViewUtils.createLoadingDialog(this, "正在提交。。。。", true);
		dialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getServerUrl() + "posp-proxy/request.app?", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				if(StringUtil.isEmpty(response)){
					bt_submit_plan.setEnabled(true);
					ViewUtils.makeToast(PreViewPlanActivity.this, getString(R.string.server_error),1500);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A reply without key "39" throws JSONException and takes the "数据异常" branch.
					String bindStatus = (String) jsonObject.get("39");
					if (bindStatus.equals("00")) {
							ViewUtils.makeToast(PreViewPlanActivity.this, "提交成功", 1500);
							handler.sendEmptyMessageDelayed(0, 1500);
					} else {
						ViewUtils.makeToast(PreViewPlanActivity.this, bindStatus, 1500);
						bt_submit_plan.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ViewUtils.makeToast(PreViewPlanActivity.this, "数据异常", 1000);
					bt_submit_plan.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				bt_submit_plan.setEnabled(true);
				dialog.dismiss();
				ViewUtils.makeToast(PreViewPlanActivity.this, "数据异常", 1000);
			}

			

		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", PreViewPlanActivity.this);
				map.put("0", "0700" );
				map.put("3", "290010" );
				// isGround maps to "2" when true and "1" otherwise.
				map.put("6", isGround ? "2" : "1");
				map.put("8",repayAmount.toString());
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				Date date1 = new Date();
				Date date2 = new Date();
				try {
					date1 = sdf1.parse(startTime);
					date2 = sdf1.parse(endTime);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Recomputes sTime and eTime from the date strings and overwrites the fields, with
				// the same fallback as initData when parsing fails.
				sTime = date1.getTime();
				eTime = date2.getTime();
				map.put("9", totalFee.toString());
				map.put("10", sTime.toString()+"");
				map.put("11", eTime.toString()+"");
				map.put("42", merchantNo );
				map.put("43", acqcode);
				map.put("57", cardPlanLists.toString());
				map.put("59", Constant.VERSION);
				// The map is passed in as filled so far, so an entry added after this line would
				// not be part of its input.
				map.put("64", Constant.getMacDatabyString(map));
				return map;
			}
		};
		// 30 second timeout and zero retries, so a timed-out POST is not sent again and goes to
		// onErrorResponse.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		newRequestQueue.add(stringRequest);
	}
	
	@Override
	public void onInputFinish(String result) {
		String tradePassword = StorageCustomerInfo02Util.getInfo("tradePassword", this);
		if(tradePassword.equals(CommonUtils.Md5(result))){
			ViewUtils.showChoseDialog02(this, true,"是否提交计划", "取消", "确定", new ViewUtils.OnChoseDialogClickCallback() {
				@Override
				public void clickOk() {
					HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
					String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", PreViewPlanActivity.this);
					requestMap.put(0,"0700" );
					requestMap.put(3,"190210" );
					requestMap.put(6, isGround ? "2" : "1");
					requestMap.put(8, repayAmount);
					requestMap.put(9, workingFund);
					requestMap.put(10, sTime.toString()+"");
					requestMap.put(11, eTime.toString()+"");
					// Field 12 carries the rounded payFee from initData, and field 13 the raw
					// timesFee.
					requestMap.put(12, payFee.toString());
					requestMap.put(13, timesFee);
					requestMap.put(14, dayTimes);
					requestMap.put(42, merchantNo );
					requestMap.put(43, acqcode);
					requestMap.put(57, cardPlanLists.toString());
					requestMap.put(59, Constant.VERSION);
					requestMap.put(64, Constant.getMacData(requestMap));
					// Logs the full request map, including the merchant number.
					Log.d("-------------->", "requestMap = "+requestMap);
					final Dialog dialog = ViewUtils.createLoadingDialog(PreViewPlanActivity.this, "正在提交。。。。", true);
					// The dialog is shown when the task reports it is loading, and dismissed when
					// content arrives.
					MyAsyncTask2 localMyAsyncTask = new MyAsyncTask2(new MyAsyncTask2.LoadResourceCall() {
						@Override
						public void isLoadingContent() {
							dialog.show();
						}

						@SuppressWarnings("deprecation")
						@Override
						public void isLoadedContent(String content) {
							dialog.dismiss();
							if (StringUtil.isEmpty(content)) {
								ViewUtils.makeToast(PreViewPlanActivity.this,
										getString(R.string.server_error), 1500);
							} else {
								try {
									JSONObject jsonObject = new JSONObject(content);
									String result = (String) jsonObject.get("39");
									// On success it opens LookPlanActivity_ with the card details
									// and stays on this screen. It does not use the handler's
									// delayed return.
									if (result.equals("00")) {
										ViewUtils.makeToast(PreViewPlanActivity.this,
												"提交成功", 1500);
										Intent intent_lookPlan = new Intent();
										intent_lookPlan.setClass(PreViewPlanActivity.this,LookPlanActivity_.class);
										intent_lookPlan.putExtra("bankAccount", bankAccount);
										intent_lookPlan.putExtra("limit", limit);
										intent_lookPlan.putExtra("billDay", billDay);
										intent_lookPlan.putExtra("payDay", payDay);
										intent_lookPlan.putExtra("bankCode", bankCode);
										// bankId is read from the launching intent's bindId extra,
										// the same value as the bindId field.
										intent_lookPlan.putExtra("bankId", getIntent().getStringExtra("bindId"));
										startActivity(intent_lookPlan);
									} else{
										ViewUtils.makeToast(PreViewPlanActivity.this, result, 1500);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					localMyAsyncTask.execute(requestMap);
					
				}
				@Override
				public void clickCancel() {
					
				}
			});
		}else{
			ViewUtils.makeToast(this, "密码错误，请重新输入", 3000);
		}
	}

	
	private void Finish_submit() {
		final Dialog dialog = ViewUtils.createLoadingDialog(this, "正在提交。。。。", true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getServerUrl() + "posp-proxy/request.app?", new Response.Listener<String>() {
			@SuppressWarnings("deprecation")
			public void onResponse(String response) {
				dialog.dismiss();
				LogUtil.i("ModifyPwdActivity",response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = (String) jsonObject.get("39");
					MyApplication.getErrorHint(result);
					if ("00".equals(result)) {
						ViewUtils.makeToast(PreViewPlanActivity.this,"提交成功", 1500);
						handler.sendEmptyMessageDelayed(0, 1500);								
					} else {
						ViewUtils.makeToast(PreViewPlanActivity.this, result, 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ViewUtils.makeToast(PreViewPlanActivity.this, getString(R.string.server_error),1500);
				} 
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				ViewUtils.makeToast(PreViewPlanActivity.this, getString(R.string.server_error),1500);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
		        HashMap<String, String> requestMap = new HashMap<String, String>();
				String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", PreViewPlanActivity.this);
				requestMap.put("0","0700" );
				requestMap.put("3","190210" );
				requestMap.put("8", repayAmount);
				requestMap.put("9", workingFund);
				requestMap.put("10", sTime.toString());
				requestMap.put("11", eTime.toString());
				requestMap.put("12", timesFee);
				requestMap.put("13", timesFee);
				requestMap.put("14", dayTimes);
				requestMap.put("42", merchantNo );
				requestMap.put("57", cardPlanLists.toString());
				requestMap.put("59", Constant.VERSION);
				requestMap.put("64", Constant.getMacDatabyString(requestMap));
				return requestMap;
			}    
		};
		newRequestQueue.add(stringRequest);	
	}
	/**
	 * Submit path used when zhia is true. The map is keyed by Integer, has no field 9, and sends
	 * the fee extra as field 12. It reuses sTime and eTime as computed in initData.
	 */
	private void Finish_submitwuyuliu(){
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", PreViewPlanActivity.this);
		requestMap.put(0,"0700" );
		requestMap.put(3,"390049" );
		requestMap.put(6, isGround ? "2" : "1");
		requestMap.put(8, repayAmount);
		requestMap.put(10, sTime.toString());
		requestMap.put(11, eTime.toString());
		requestMap.put(12, fee);	
		requestMap.put(13, timesFee);
		requestMap.put(42, merchantNo );
		requestMap.put(43, acqcode);
		requestMap.put(57, cardPlanLists.toString());
		requestMap.put(59, Constant.VERSION);
		requestMap.put(64, Constant.getMacData(requestMap));
		
		final Dialog dialog = ViewUtils.createLoadingDialog(PreViewPlanActivity.this, "正在提交。。。。", true);
		Constant.getUrl(requestMap);
		MyAsyncTask2 localMyAsyncTaska = new MyAsyncTask2(new MyAsyncTask2.LoadResourceCall() {
			@Override
			public void isLoadingContent() {
				dialog.show();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void isLoadedContent(String content) {
				Log.i("TAG", "=="+content);
				// Empty content counts as a server error, and the button is enabled again so the
				// user can retry.
				if (StringUtil.isEmpty(content)) {
					dialog.dismiss();
					bt_submit_plan.setEnabled(true);
					ViewUtils.makeToast(PreViewPlanActivity.this,
							getString(R.string.server_error), 1500);
				} else {
					try {
						dialog.dismiss();
						JSONObject jsonObject = new JSONObject(content);
						// A missing "39" key lands in the catch, which enables the button again
						// without a toast.
						String result = (String) jsonObject.get("39");
						if (result.equals("00")) {
								ViewUtils.makeToast(PreViewPlanActivity.this, "提交成功", 1500);
								handler.sendEmptyMessageDelayed(0, 1500);								
						} else {
							ViewUtils.makeToast(PreViewPlanActivity.this, result, 1500);
							bt_submit_plan.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bt_submit_plan.setEnabled(true);
					}
				}
			}
		});
		localMyAsyncTaska.execute(requestMap);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1001 && resultCode==RESULT_OK){
			cardPlanLists =(List<CardPlanList>)data.getSerializableExtra("cardPlanLists");
			Log.d("s","2");
		}
	};

}
