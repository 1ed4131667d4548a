/*
 * Shows the items of one card plan and lets the user toggle, delete or re-run it. Each action
 * builds an integer-keyed field map, signs it with Constant.getMacData and sends it through
 * MyAsyncTask to the URL from Constant.getUrl. onCreate wires the toggle button, the delete button
 * and the row clicks, then calls requestData, which parses field 57 of the reply into CardPlanList
 * rows held in lists and drawn by MyAdapter. The status field holds the plan's current code, which
 * the toggle handler reads to choose its request value and flips on success. A reply counts as
 * successful when its field 39 equals "00".
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry the "planId" and "status" string extras; every request
 * sends planId in field 8 except the re-run, which is keyed by item id instead.
 */
public class MyPlanDetailsActivity extends BaseActivity {
	ListView list_lv;
	MyAdapter myAdapter;
	/**
	 * Binds the list to an empty adapter before requestData runs, so when the reply arrives the
	 * rows only need appending and a notifyDataSetChanged call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_plan_details);
		((TextView)findViewById(R.id.tv_title_des)).setText("计划详情");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list_lv = (ListView) findViewById(R.id.list_lv);
		btn = (Button) findViewById(R.id.btn);
		btn.setVisibility(View.VISIBLE);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setVisibility(View.VISIBLE);
		// The extra is dereferenced right away, so it must be present; "10C" gives the button its
		// disabled look, with grey colour and "plan disabled" text.
		status = getIntent().getStringExtra("status");
		if(status.equals("10C")){
			btn.setFocusable(false);
			btn.setText("计划禁用中");
			btn.setBackgroundColor(getResources().getColor(R.color.grey_bg));
			btn.setClickable(false);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = ViewUtils.createLoadingDialog(context, "请求中。。。。", true);
				HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
				requestMap.put(0, "0700");
				requestMap.put(3, "190214");
				requestMap.put(59, Constant.VERSION);
				// Field 7 carries the target state: "1" when the plan is currently "10C", "0"
				// otherwise, so a "10B" plan sends "0" and becomes "10C" on success.
				if(status.equals("10C")){
					requestMap.put(7, "1");
				}else{
					requestMap.put(7, "0");
				}
				requestMap.put(8, getIntent().getStringExtra("planId"));	//计划id
				// The MAC is computed from the map as filled up to this point, so field 64 has to
				// be put last; a field added after this call would not be passed to it.
				requestMap.put(64, Constant.getMacData(requestMap));
				String url = Constant.getUrl(requestMap);
				MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
					@Override
					public void isLoadingContent() {
						dialog.show();
					}
					@Override
					public void isLoadedContent(String content) {
						dialog.dismiss();
						// An empty or null body is reported as a network fault; a reply whose
						// field 39 is not "00" produces no message at all.
						if(TextUtils.isEmpty(content)){
							ViewUtils.makeToast(context, "网络异常", 1500);
						}else{
							try {
								JSONObject jsonObject = new JSONObject(content);
								String errCode = jsonObject.getString("39");
								// On success the button text, the button colour and the status
								// field change together, so the next tap sends the opposite field
								// 7 value.
								if(errCode.equals("00")){
									if(status.equals("10C")){
										ViewUtils.makeToast(context, "启用成功", 1500);
										btn.setText("取消计划");
										btn.setBackgroundColor(getResources().getColor(R.color.title_bg));
										status = "10B";
									}else{
										ViewUtils.makeToast(context, "取消成功", 1500);
										btn.setText("启用计划");
										btn.setBackgroundColor(getResources().getColor(R.color.grey_bg));
										status = "10C";
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				myAsyncTask.execute(url);
			}
		});
		lists = new ArrayList<CardPlanList>();
		myAdapter = new MyAdapter();
		list_lv.setAdapter(myAdapter);
		// Only rows whose status is "10C" react to a tap; taps on rows with any other status are
		// ignored.
		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(lists.get(position).getStatus().equals("10C")){
					restart(lists.get(position).getPlanItemId());
				}
			}
		});
		delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)  
				.setTitle("提示") 
				.setMessage("是否删除计划，计划删除将无法恢复")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
						requestMap.put(0, "0700");
						requestMap.put(3, "390002");
						// The stored customer number goes in field 42, next to the plan id in
						// field 8.
						String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
						requestMap.put(8, getIntent().getStringExtra("planId"));
						requestMap.put(42, customerNum);
						requestMap.put(59, Constant.VERSION);
						requestMap.put(64, Constant.getMacData(requestMap));
						String url = Constant.getUrl(requestMap);
						MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
							@Override
							public void isLoadingContent() {
								
							}
							@Override
							public void isLoadedContent(String result) {
								if(TextUtils.isEmpty(result)){
									ViewUtils.makeToast(context, "网络异常", 1500);
								}else{
									try {
										JSONObject mJSONObject = new JSONObject(result);
										// Read as Object, so equals("00") holds only when field 39
										// parses as the string "00"; anything else takes the
										// failure branch.
										Object errCode = mJSONObject.get("39");
										if(errCode.equals("00")){
											ViewUtils.makeToast(context, "删除成功", 1500);
											// Closes the screen once the plan is deleted.
											finish();
										}else{
											ViewUtils.makeToast(context, "删除失败", 1500);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
						task.execute(url);
				    }  
				})  
				.setNegativeButton("取消", null).show();
			}
		});
		requestData();
	}
	Button btn;
	Button delete_btn;
	/**
	 * Rows shown by MyAdapter; only requestData fills it, and it appends without clearing.
	 */
	List<CardPlanList> lists;
	
	/**
	 * Asks for confirmation, then asks the server to re-run one plan item, sending planItemId in
	 * field 45 and the customer number in field 42; a successful reply closes the activity.
	 */
	void restart(final String planItemId){
		new AlertDialog.Builder(context)  
		.setTitle("提示") 
		.setMessage("是否重新执行计划？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
				requestMap.put(0, "0700");
				requestMap.put(3, "191200");
				String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
				requestMap.put(42, customerNum);
				requestMap.put(45, planItemId);
				requestMap.put(59, Constant.VERSION);
				requestMap.put(64, Constant.getMacData(requestMap));
				String url = Constant.getUrl(requestMap);
				MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
					@Override
					public void isLoadingContent() {
						
					}
					@Override
					public void isLoadedContent(String result) {
						if(TextUtils.isEmpty(result)){
							ViewUtils.makeToast(context, "网络异常", 1500);
						}else{
							try {
								JSONObject mJSONObject = new JSONObject(result);
								Object errCode = mJSONObject.get("39");
								if(errCode.equals("00")){
									ViewUtils.makeToast(context, "成功", 1500);
									finish();
								}else{
									ViewUtils.makeToast(context, "失败", 1500);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				task.execute(url);
		    }  
		})  
		.setNegativeButton("取消", null).show();
	}
	
	/**
	 * Fetches the plan's items by plan id and appends one CardPlanList for each element of the
	 * JSON array that arrives as a string in field 57.
	 */
	void requestData(){
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "190213");
		requestMap.put(8, getIntent().getStringExtra("planId"));
		requestMap.put(59, Constant.VERSION);
		requestMap.put(64, Constant.getMacData(requestMap));
		final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在查询。。。。", true);
		String url = Constant.getUrl(requestMap);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {
				dialog.show();
			}
			@Override
			public void isLoadedContent(String result) {
				dialog.dismiss();
				if(TextUtils.isEmpty(result)){
					ViewUtils.makeToast(context, "网络异常", 1500);
				}else{
					try {
						JSONObject mJSONObject = new JSONObject(result);
						String errCode = mJSONObject.getString("39");
						if(errCode.equals("00")){
							String dataList = mJSONObject.optString("57");
							// optString returns "" when the key is missing, so a missing or empty
							// field 57 both lead to the "no plan details" message.
							if(TextUtils.isEmpty(dataList)){
								ViewUtils.makeToast(context, "没有计划详情", 1500);
							}else{
								JSONArray jsonArray = new JSONArray(dataList);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									CardPlanList cardPlanList = new CardPlanList();
									// money and toMoney are parsed as exact decimals, and payFee
									// is their difference; for example, money "1000.00" and
									// toMoney "993.50" give 6.50.
									BigDecimal fromMoney = new BigDecimal(jsonObject.getString("money"));
									BigDecimal toMoney = new BigDecimal(jsonObject.getString("toMoney"));
									cardPlanList.setFromMoney(fromMoney);
									cardPlanList.setToMoney(toMoney);
									cardPlanList.setPayFee(fromMoney.subtract(toMoney));
									cardPlanList.setFromCard(jsonObject.getString("fromIncreaseId"));
									cardPlanList.setToCard(jsonObject.getString("toIncreaseId"));
									// planTime arrives as a JSON object serialized into a string;
									// its "time" member becomes the millisecond value that the
									// adapter passes to Date.
									cardPlanList.setPlanTime(new JSONObject(jsonObject.getString("planTime")).getLong("time"));
									cardPlanList.setStatus(jsonObject.getString("status"));
									cardPlanList.setPlanItemId(jsonObject.getString("id"));
									cardPlanList.setType(jsonObject.getString("type"));
									lists.add(cardPlanList);
								}
								// A single refresh after the loop redraws all appended rows at
								// once.
								myAdapter.notifyDataSetChanged();
							}
						}else{
							ViewUtils.makeToast(context, "失败，稍后重试", 1500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// the rows read before the fault are shown
						myAdapter.notifyDataSetChanged();
						ViewUtils.makeToast(context, "失败，稍后重试", 1500);
					}
				}
			}
		});
		task.execute(url);
	}
	
	/**
	 * Current plan code for the toggle button; it starts from the intent extra and flips between
	 * "10B" and "10C" on each successful toggle.
	 */
	String status;
	
	/**
	 * Draws lists through the yulan_plan_item layout, one row per CardPlanList, reusing
	 * convertView when the ListView supplies one.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row's position, not the plan item's "id" value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.yulan_plan_item, null);
			}
			// Views are looked up again on every call, because a reused convertView may have shown
			// a different row before.
			TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			TextView money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			TextView card_tv = (TextView) convertView.findViewById(R.id.card_tv);
			TextView money2_tv = (TextView) convertView.findViewById(R.id.money2_tv);
			TextView card2_tv = (TextView) convertView.findViewById(R.id.card2_tv);
			TextView payFee_tv = (TextView) convertView.findViewById(R.id.payFee_tv);
			TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			status_tv.setVisibility(View.VISIBLE);
			CardPlanList card = lists.get(position);
			TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			
			// Only type "sale" is labelled as a consumption; any other type value is shown as a
			// repayment. Both branches display fromMoney and fromCard.
			if(card.getType().equals("sale")){
				money_tv.setText("消费金额："+card.getFromMoney().toString());
				card_tv.setText("消费卡号："+card.getFromCard());
				tv_type.setText("消费");
				tv_type.setTextColor(getResources().getColor(R.color.huankuan_type2));
			}else{
				money_tv.setText("还款金额："+card.getFromMoney().toString());
				card_tv.setText("还款卡号："+card.getFromCard());
				tv_type.setText("还款");
				tv_type.setTextColor(getResources().getColor(R.color.huankuan_type1));
			}
			
			// Formats in the device's default time zone and locale.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date_tv.setText(formatter.format(new Date(card.getPlanTime())));
			// This local shadows the activity's status field: it takes the row's code and is then
			// replaced by a label. "10C" and "10D" both show the failure label, and any code not
			// listed is shown as it is.
			String status = card.getStatus();
			if(status.equals("10A")){
				status = "未执行";
			}else if(status.equals("10B")){
				status = "成功";
			}else if(status.equals("10D")){
				status = "失败";
			}else if(status.equals("10C")){
				status = "失败";
			}
			status_tv.setText(status);
			return convertView;
		}
		
	}
}
