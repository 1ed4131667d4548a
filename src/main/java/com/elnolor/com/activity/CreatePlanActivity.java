/*
 * Collects a repayment plan's total amount and its start and end days, checks them, and asks the
 * server to compute the plan and its fees. The two date pickers put their picked text into date_tv
 * and date2_tv. The submit button checks those texts again together with the amount, then calls
 * submitplan, which sends every day of the range as one comma-separated field. A "00" result opens
 * jisuanmoneyActivity with the plan, the fees, the times and a card list; any other result is
 * shown as a toast. The end picker needs date_tv to be set first, so the start must be picked
 * before the end.
 */
package com.elnolor.com.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolor.com.model.SupportCardList;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePlanActivity extends BaseActivity implements
		View.OnClickListener {
	TextView date_tv, date2_tv;
	Button credit_btn;
	EditText money_et;
	EditText plan_et;
	EditText shengyu_et;
	/**
	 * Gets one entry per successful server reply; it is sent on as the serializable "cardList"
	 * extra.
	 */
	List<SupportCardList> selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_plan);
		date_tv = (TextView) findViewById(R.id.date_tv);
		date2_tv = (TextView) findViewById(R.id.date2_tv);
		credit_btn = (Button) findViewById(R.id.credit_btn);
		money_et = (EditText) findViewById(R.id.money_et);
		selectList = new ArrayList<SupportCardList>();
		((TextView) findViewById(R.id.tv_title_des)).setText("创建计划");
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		date_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// The picker opens on tomorrow, the earliest day that the listener accepts.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				DatePickerDialog dialog = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int dayOfMonth) {
								java.util.Date d = new Date();
								String str = year + "-" + (month + 1) + "-"
										+ dayOfMonth + " 00:00:00";
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								java.util.Date date = null;
								try {
									date = dateFormat.parse(str);
									// The picked day at 00:00:00 is compared with the current
									// moment, so picking today is refused because its midnight has
									// already passed.
									if (date.before(d)) {
										ViewUtils.makeToast(context, "请选择今天之后的日子",
												1500);
										return;
									}
								} catch (ParseException e) {

									e.printStackTrace();
								}

								date_tv.setText(str);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DATE));
				dialog.show();
			}
		});
		date2_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(date_tv.getText())) {
					ViewUtils.makeToast(context, "请先设置开始日期", 1500);
				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					DatePickerDialog dialog = new DatePickerDialog(context,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year,
										int month, int dayOfMonth) {
									// The end is taken at 23:59:59 so the end day counts in full.
									String str = year + "-" + (month + 1) + "-"
											+ dayOfMonth + " 23:59:59";
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									java.util.Date d1;
									try {
										d1 = sdf.parse(date_tv.getText()
												.toString());
										java.util.Date d2 = sdf.parse(str);
										if (d1.after(d2)) {
											ViewUtils.makeToast(context,
													"结束时间必须在开始时间之后", 1500);
											return;
										}
										long diff = d2.getTime() - d1.getTime();
										// Integer division rounds down, so a start at 00:00:00 and
										// an end at 23:59:59 thirty days later give just under 31
										// days, which becomes 30 and passes the check below.
										long days = diff / (1000 * 60 * 60 * 24);
										if (days > 30) {
											ViewUtils
													.makeToast(context,
															"时间间隔不能超过30天",
															1500);
											return;
										}

									} catch (ParseException e) {

										e.printStackTrace();
									}
									date2_tv.setText(str);
								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DATE));
					dialog.show();
				}
			}
		});
		credit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(money_et.getText())) {
					ViewUtils.makeToast(context, "还款总额度不能为空", 1500);
					return;
				}
				// For example "12333" ends in "333" and is refused, while "12345" passes.
				if (isRepeat(money_et.getText().toString())) {
					ViewUtils.makeToast(context, "还款总额度后三位不能重复", 1500);
					return;
				}
				BigDecimal totalmoney = new BigDecimal(money_et.getText()
						.toString());

				if (totalmoney.doubleValue() < 1000) {
					ViewUtils.makeToast(context, "还款总额度不能低于1000元", 1500);
					return;
				}
				if (TextUtils.isEmpty(date_tv.getText())) {
					ViewUtils.makeToast(context, "开始时间不能为空", 1500);
					return;
				}

				if (TextUtils.isEmpty(date2_tv.getText())) {
					ViewUtils.makeToast(context, "停止还款时间未设置", 1500);
					return;
				}
				// This pattern parses only the leading date of the "yyyy-M-d HH:mm:ss" text and
				// ignores the time after it, so days counts whole calendar days between the two
				// picks.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				long days = 0;
				try {
					java.util.Date d1 = sdf.parse(date_tv.getText().toString());
					java.util.Date d2 = sdf.parse(date2_tv.getText()
							.toString());
					long diff = d2.getTime() - d1.getTime();
					days = diff / (1000 * 60 * 60 * 24);
				} catch (ParseException e1) {

					e1.printStackTrace();
				}
				// The start may have been moved after the end was picked, so the picker's rules
				// are checked again here.
				if (days < 0) {
					ViewUtils.makeToast(context, "结束时间必须在开始时间之后", 1500);
					return;
				}
				if (days > 30) {
					ViewUtils.makeToast(context, "时间间隔不能超过30天", 1500);
					return;
				}
				Intent i = new Intent();
				i.putExtra("cardNo", getIntent().getStringExtra("cardNo"));
				try {
					java.util.Date startDate = sdf.parse(date_tv.getText()
							.toString());
					java.util.Date endDate = sdf.parse(date2_tv.getText()
							.toString());
					i.putExtra("startDate", startDate.getTime());
					i.putExtra("endDate", endDate.getTime());
					i.putExtra("id", getIntent().getStringExtra("id"));
					// The card number is read back from the extra just copied from the launching
					// intent, and the bind id is the "id" extra of that intent.
					String balancemoney = money_et.getText().toString();
					String cardno = i.getStringExtra("cardNo");
					String bindid = getIntent().getStringExtra("id");
					submitplan(startDate, endDate, balancemoney, cardno,
							bindid);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Sends the plan request and handles its reply. The start and end times are kept as text, and
	 * the reply is then passed on to the next screen.
	 */
	private void submitplan(java.util.Date likestart, java.util.Date likeend,
			String balancemoney, String cardno, String bindid)
			throws ParseException {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date dateStart = likestart;
		java.util.Date dateEnd = likeend;
		// daysBetween drops the time of day, so for a start and an end two days apart this gives
		// 2.
		int days = daysBetween(dateStart, dateEnd);
		String dayList = sdf.format(dateStart);
		String t = sdf.format(dateEnd);
		Long deadline = 0L;
		// 拼接从开始日期到结束日期的每一天，以逗号分隔
		for (int i = 1; i <= days; i++) {

			Calendar start = Calendar.getInstance();
			start.setTime(dateStart);
			int day = start.get(Calendar.DAY_OF_MONTH);
			// Calendar is lenient by default, so a day of the month past the month's end rolls
			// into the next month.
			start.set(Calendar.DAY_OF_MONTH, day + i);

			dayList = dayList + "," + (sdf.format(start.getTime()));
		}
		Log.i("TAG", "时间串" + dayList);
		String starttime = sdf1.format(likestart);
		String endtime = sdf1.format(likeend);
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		// Keys are numbered message fields, and the reply is read back by the same kind of
		// numbered keys.
		requestData.put(0, "0700");// 消息类型
		requestData.put(3, "290008");// 处理码
		requestData.put(7, "1");
		requestData.put(8, balancemoney);
		requestData.put(10, dayList);
		requestData.put(11, cardno);
		requestData.put(12, bindid);
		requestData.put(42, merchantNo); // 商家编号
		requestData.put(59, Constant.VERSION);
		// The MAC is computed over the map as filled so far, so every other field must be put in
		// before this line.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {
					@Override
					public void isLoadedContent(String content) {
						Log.i("TAG", "content==" + content);
						loadingDialog.dismiss();
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(context,
									getString(R.string.server_error), 1500);
						} else {
							try {
								JSONObject obj = new JSONObject(content);
								String result = (String) obj
										.get("39");
								// "00" in field 39 marks success; field 57 carries the plan as a
								// JSON array, and fields 40 and 41 carry the amount needed and the
								// fee.
								if ("00"
										.equals(result)) {
									String plan = obj.getString("57");
									JSONArray ja = new JSONArray(plan);
									JSONObject jo = ja.getJSONObject(0);
									String needmoney = obj.getString("40");
									String fee = obj.getString("41");
									SupportCardList info = new SupportCardList();
									info.setBindCardId(bindid);
									info.setCardNo(cardno);
									info.setDebtMoney(new BigDecimal(
											balancemoney));
									info.setBalanceMoney(new BigDecimal(
											balancemoney));
									selectList.add(info);
									Intent intent = new Intent(context,
											jisuanmoneyActivity.class);
									Bundle mBundle = new Bundle();
									intent.putExtra("f57", plan);
									intent.putExtra("needmoney", needmoney);
									intent.putExtra("fee", fee);
									intent.putExtra("starttime", starttime);
									intent.putExtra("endtime", endtime);
									intent.putExtra("allmoney", balancemoney);
									mBundle.putSerializable("cardList",
											(Serializable) selectList);
									intent.putExtras(mBundle);
									startActivity(intent);
									finish();
								} else {
									// On failure the raw result code from field 39 is what the
									// user sees.
									ViewUtils.makeToast(context, result, 1500);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
							}

						}

					}

					@Override
					public void isLoadingContent() {
						// This is the dialog that isLoadedContent dismisses when the reply
						// arrives.
						loadingDialog = ViewUtils.createLoadingDialog(context,
								"计算费用中...", false);
						loadingDialog.show();

					}
				}

		);
		myAsyncTask.execute(url);
	}

	/**
	 * 检测还款额度后三位是否重复
	 */
	private boolean isRepeat(String cs) {
		// Strings shorter than three characters return false, so "11" is accepted.
		int strLen = cs.length();
		if (strLen >= 3) {
			String s1 = cs.substring(strLen - 3, strLen - 2);
			String s2 = cs.substring(strLen - 2, strLen - 1);
			String s3 = cs.substring(strLen - 1, strLen);
			if (s1.equals(s2) && s2.equals(s3)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both dates are formatted to "yyyy-MM-dd" and parsed back, which drops the time of day. The
	 * millisecond gap is then divided by one day, so an end at 23:59:59 and a start at 00:00:00 on
	 * the same day give 0.
	 */
	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * Joins with commas and no comma at the end: ["a","b"] gives "a,b", and an empty list gives
	 * "".
	 */
	private String list2String(List<String> list) { // 自定义一个List转String的函数
		String listStr = "";
		if (list.size() == 0) {
			return listStr;
		}
		for (String s : list) {
			listStr += s + ",";
		}
		listStr = listStr.substring(0, listStr.lastIndexOf(","));
		return listStr;
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so clicks routed here have no effect.
		switch (v.getId()) {

		}
	}
}
