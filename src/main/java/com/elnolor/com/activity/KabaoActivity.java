/*
 * Shows the user's bound credit cards that passed review as a pull-to-refresh list, and lets the
 * user attach a repayment plan to each card. Every server call is built as an integer-keyed field
 * map, signed through Constant.getMacData and sent with MyAsyncTask. The JSON reply carries its
 * result code in "39" and its payload in "57". On start the screen loads the card list and the
 * member level; the level and promotion flag saved in StorageCustomerInfo02Util decide whether a
 * row tap opens the plan screen. Each plan returned under request code 1 is kept in selectId,
 * selectList and planResults, which the adapter reads to draw that row with its dates and amount.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.SupportCardList;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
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
 * Screen state lives in fields shared by the callbacks: datas feeds the adapter, while selectId,
 * selectList and planResults grow together in onActivityResult and mark which rows carry a plan.
 */
public class KabaoActivity extends BaseActivity {
	
	/**
	 * Built on the first successful list reply and reused after that; null until then.
	 */
	private MyAdapter mAdapter;
	
	// The result of each card's plan screen, by card id, so that each selected row shows its own plan.
	HashMap<String, Intent> planResults = new HashMap<>();
	
	String TAG="HuankuanFragment";
	
	/**
	 * Found in initData; begin and every list reply use it, so it must be set before either runs.
	 */
	PullToRefreshListView pull_to_refresh_listview;

	// One list for the whole life of the screen: the adapter keeps showing it until a reply refills it.
	ArrayList<BindCard> datas = new ArrayList<>();
	            
	/**
	 * Plan summaries in the order they came back; cleared together with selectId on every refresh.
	 */
	List<SupportCardList> selectList;
	
	Button plan_btn;
	
	/**
	 * Card ids that already have a plan. A tap on a row whose id is here shows a toast instead of
	 * opening the plan screen, and the adapter draws these rows as selected.
	 */
	List<String> selectId;
	
	TextView tv_right;

	/**
	 * Hidden when a successful reply leaves at least one reviewed card, shown when it leaves none.
	 */
	private FrameLayout fl_nodata;
	
	/**
	 * Copy of the stored "isYangka" flag, reloaded in initData and on each row tap.
	 */
	String isYangka="0";
	
	/**
	 * Holds the "COUNT(*)" value from requestKK's last reply; stays null until one arrives.
	 */
	String cardStraus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_huankuan);
		// The lists are made before initData and begin, because begin clears them and the handlers
		// set up in initData read them.
		selectList = new ArrayList<>();
		selectId=new ArrayList<>();
		// initData must run first, since it finds the list view that begin uses.
		initData();
		begin();
		// The level request runs alongside the card list request. Row taps read the values it
		// stores, so a tap made before its reply sees whatever was saved earlier.
		requestLevel();
	}

	// 请求会员等级
    private  void requestLevel() {
		// Each key is a message field number. Field 64 is computed from the map as filled so far,
		// so every other field must be put in before it.
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
		requestData.put(0, "0700");
		requestData.put(3, "190112");
		requestData.put(59,Constant.VERSION);
		requestData.put(42, merchantNo);
		
		requestData.put(64, Constant.getMacData(requestData)); // 安全认证码
		String url = Constant.getUrl(requestData);
		
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				// loadingDialog is the inherited field; it is replaced here and dismissed by the
				// reply handler below.
				loadingDialog=ViewUtils.createLoadingDialog(context, "获取客户信息...", false);
				loadingDialog.show();
			}

			@Override
			public void isLoadedContent(String content) {
				loadingDialog.dismiss();
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
				}else {
					JSONObject obj;
					try {
						obj = new JSONObject(content);
					
					// Only a result code of "00" is acted on; any other code, or a reply that
					// fails to parse, changes nothing stored.
					String result = (String) obj.get("39");
					if ("00".equals(result)) {
						String merchant = obj.getString("57");
						JSONArray jsonArray = new JSONArray(merchant);
						// Only the first entry of the "57" array is read; an empty array throws
						// JSONException, which is caught and logged.
						JSONObject object = jsonArray.getJSONObject(0);
						String level = object.optString("level");
						String isTuiguang = object.optString("isTuiguang");
						StorageCustomerInfo02Util.putInfo(context, "level",level);
						StorageCustomerInfo02Util.putInfo(context, "isTuiguang",isTuiguang);
						// Any level other than "1" also sets isYangka to "1"; a level of "1"
						// leaves the earlier stored value as it was.
						if (!"1".equals(level)) {
							StorageCustomerInfo02Util.putInfo(context, "isYangka", "1");
						}
						
					} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		
		myAsyncTask.execute(new String[] { url });
	}
    
	
	void initData() {
		isYangka=StorageCustomerInfo02Util.getInfo("isYangka", context);
		((TextView) findViewById(R.id.tv_title_des)).setText("信用卡卡包");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KabaoActivity.this.finish();
			}
		});
		
		plan_btn = (Button) findViewById(R.id.plan_btn);
		
		fl_nodata = (FrameLayout) findViewById(R.id.fl_nodata);

		pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		plan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens ImproveActivity_ only when checkCustomerInfoComplete passes; otherwise a
				// toast asks for real-name verification.
				if (checkCustomerInfoComplete()) {
	                Intent intent = new Intent();
					intent.setClass(context, ImproveActivity_.class);
					startActivity(intent);
					ViewUtils.overridePendingTransitionCome(context);
				
			}else {
				ViewUtils.makeToast(context,"请先实名认证",1000);
			}
			}
		});
		
		

		pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				pull_to_refresh_listview.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
				// The selections are cleared as soon as the request is sent, before its reply
				// arrives, so rows redrawn later show no plan. planResults keeps its entries, but
				// it is only read for ids still in selectId.
				requestDatas(true, 1);
				selectId.clear();
				selectList.clear();
			}
		});
		  
		pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				isYangka= StorageCustomerInfo02Util.getInfo("isYangka", context);
				String level=StorageCustomerInfo02Util.getInfo("level", context);
				String isTuiguang=StorageCustomerInfo02Util.getInfo("isTuiguang", context);
				  // A promotion flag of "1" lets the user plan any card. Without it, level "1"
				  // gets an upgrade prompt and every other level is allowed. Example: isTuiguang
				  // "0" with level "2" opens the plan screen, while isTuiguang "0" with level "1"
				  // shows the toast.
				  if (isTuiguang.equals("1")) {
						// Positions here run one ahead of datas indexes, so position 1 reads
						// datas.get(0).
						BindCard bindCard = datas.get(position - 1);
						
						// A card that already has a plan is not sent to the plan screen again.
						if (selectId.contains(bindCard.getId())) {
							ViewUtils.makeToast(context, "已在计划中", 1500);
						}else  {
							createdata(bindCard);
							
						}
					  
				}else {
					if (!level.equals("1")) {
						BindCard bindCard = datas.get(position - 1);
						
						if (selectId.contains(bindCard.getId())) {
							ViewUtils.makeToast(context, "已在计划中", 1500);
						}else  {
							createdata(bindCard);
									
						}
						
					} else {
						ViewUtils.makeToast(context, "请升级会员后使用", 1000);
					}
				}
			}

		});
	}
	/**
	 * Copies the card's fields into extras for LookCreditActivity, both one by one and as the
	 * whole BindCard, then waits for its result. bankAccount and the repayment day go through
	 * string concatenation, so a null value arrives as the text "null".
	 */
	public void createdata(BindCard bindCard){
		final String bankAccount = bindCard.getBankAccount();
		Intent intent_lookCredit = new Intent();
		intent_lookCredit.setClass(context,
				LookCreditActivity.class);
		intent_lookCredit.putExtra("bankAccount", ""+ bankAccount);
		intent_lookCredit.putExtra("limit", bindCard
				.getLimitMoney()); // 信用卡授权额度
		intent_lookCredit.putExtra(
				"billDay",
				bindCard.getBillDay()); // 账单日
		intent_lookCredit.putExtra("payDay", "" + bindCard.getRepaymentDay());
		intent_lookCredit.putExtra("bankCode", bindCard.getBankName());// 银行名称
		intent_lookCredit
				.putExtra("expiryDay", bindCard.getExpdate());// 信用卡有效日
		intent_lookCredit.putExtra("cvn", bindCard.getCvn());// 信用卡末三位
		intent_lookCredit.putExtra("phone", bindCard
				.getBankPhone());// 信用卡绑定手机号
		intent_lookCredit.putExtra("idCard", bindCard
				.getIdCardNumber()); // 持卡人身份证
		intent_lookCredit.putExtra("bindId", bindCard.getId());// 绑定编号
		intent_lookCredit.putExtra("bindCard",bindCard);
		// Request code 1: the plan result marks the card as selected (onActivityResult).
		startActivityForResult(intent_lookCredit, 1);
	}
	/**
	 * Asks the server for a count tied to this card's account and the stored merchant id, and
	 * keeps it in cardStraus. No loading dialog is shown, and failures only produce a toast or a
	 * log entry.
	 */
	void requestKK(BindCard bindCard) {
	
		String merchantId =StorageCustomerInfo02Util.getInfo("merchantId", this);
		HashMap<Integer, String> parms = new HashMap<Integer, String>();
		parms.put(0, "0700");
		parms.put(3, "190321");
		parms.put(42, merchantId);
		parms.put(43, bindCard.getBankAccount());

		parms.put(59, Constant.VERSION);
		parms.put(64, Constant.getMacData(parms)); // 安全认证码
		String url = Constant.getUrl(parms);
		
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
			}

			@Override
			public void isLoadedContent(String content) {
			
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, "网络异常", 1500);
				}else {
					
					try {
						JSONObject jsonObject=new JSONObject(content);
						JSONArray jsonArray = new JSONArray(jsonObject.getString("57"));
						JSONObject  object1 = jsonArray.getJSONObject(0);
						// The count is read from the first array entry; a missing key or an empty
						// array throws and leaves cardStraus unchanged.
						cardStraus = object1.getString("COUNT(*)");
						Log.i("TAG","cardStraus"+cardStraus);
						
						
						   
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		task.execute(new String[] { url });
	}
	
	/**
	 * Runs the same steps as a pull-to-refresh, once on creation: it sets the refresh label,
	 * requests page 1 and clears any selections.
	 */
	void begin() {
		pull_to_refresh_listview.getLoadingLayoutProxy().setLastUpdatedLabel(
				"上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
		requestDatas(true, 1);
		selectId.clear();
		selectList.clear();


	
	}
	
	/**
	 * Shows nothing unless checkCustomerInfoComplete passes. The dialog offers three paths:
	 * confirm an activation code, cancel, or pay online for activation.
	 */
	void createDiglog() {
		if (checkCustomerInfoComplete()) {
			final EditText text =new EditText(context);
			text.setHint("请输入激活码");
			new AlertDialog.Builder(context).setTitle("激活信用卡还款功能").setView(text).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The loading dialog is made before the empty check, so an empty code shows
					// only the toast and the loading dialog never appears.
					final Dialog loadingDialog=ViewUtils.createLoadingDialog(context, "验证中。。。。", true);
					if(TextUtils.isEmpty(text.getText())){
					    Toast.makeText(context, "请输入激活码", 1).show();
					}else {
					
					HashMap<Integer, String> requestData = new HashMap<Integer, String>();
					String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
					requestData.put(0, "0700");
					requestData.put(3, "190211");
					// The typed code goes into field 8, which is among the fields covered by the
					// field 64 value.
					requestData.put(8, text.getText().toString());
					requestData.put(42, customerNum);
					requestData.put(59,Constant.VERSION);
					requestData.put(64, Constant.getMacData(requestData)); // 安全认证码
					String url = Constant.getUrl(requestData);
					MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
						
						@Override
						public void isLoadingContent() {
							loadingDialog.show();
						}
						
						@Override
						public void isLoadedContent(String content) {
							loadingDialog.dismiss();
							dialog.dismiss();
							if (TextUtils.isEmpty(content)) {
								ViewUtils.makeToast(context, "网络异常", 1500);
							}else {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(content);
								
								String code = jsonObject.getString("39");
								// Codes "01" to "03" each get their own message, and "00" stores
								// isYangka "1" to mark activation; any other code shows nothing.
								if (code.equals("01")) {
									ViewUtils.makeToast(context, "激活码不对", 1500);
								}else if (code.equals("02")) {
									ViewUtils.makeToast(context, "激活码已被使用过", 1500);
								}else if (code.equals("03")){
									ViewUtils.makeToast(context, "不属于你代理的激活码", 1500);
								}else if (code.equals("00")) {
									ViewUtils.makeToast(context, "激活成功", 1500);
									StorageCustomerInfo02Util.putInfo(context, "isYangka", "1");
							}
								
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							
								
							}
						
							
						}
					});
					myAsyncTask.execute(new String[] { url });
				}
				}
			}).setNegativeButton("取消", null).setNeutralButton("在线激活", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					View view =LayoutInflater.from(context).inflate(R.layout.wxalilayout, null);
					new AlertDialog.Builder(context).setTitle("选择支付方式").setView(view).show();
					
					// The stored activation price is multiplied by 100 and keeps the BigDecimal
					// scale: "1.5" becomes "150.0" and "20" becomes "2000". A stored value that is
					// not a decimal number makes the BigDecimal constructor throw.
					String jhMoney = StorageCustomerInfo02Util.getInfo("jhMoney", context);
					
			    	BigDecimal multiply = new BigDecimal(jhMoney).multiply(new BigDecimal("100"));
			    	final String my =multiply.toString();
					
					 // Both payment icons start PayActivity with the same amount and flags; only
					 // payType differs, "z" here and "w" for the other icon.
					 view.findViewById(R.id.zfb_iv).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent weixin_intent = new Intent();
							weixin_intent.setClass(context, PayActivity.class);
							weixin_intent.putExtra("money", my);
							weixin_intent.putExtra("payType", "z");
							weixin_intent.putExtra("isUp", "yes");
							weixin_intent.putExtra("isjihuo", "2");
							startActivity(weixin_intent);
						}
					});
					 
					 view.findViewById(R.id.wx_iv).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent weixin_intent = new Intent();
								weixin_intent.setClass(context, PayActivity.class);
								weixin_intent.putExtra("money", my);
								weixin_intent.putExtra("payType", "w");
								weixin_intent.putExtra("isUp", "yes");
								weixin_intent.putExtra("isjihuo", "2");
								startActivity(weixin_intent);
							}
						});
		
				  }
		    	}).show();
		}
	}
	
	/**
	 * Fetches all bound cards for the stored customer number and keeps only those whose
	 * increaseLimitStatus is "审核通过".
	 */
	private void requestDatas(boolean refresh, int page) {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
		requestData.put(0, "0700");
		requestData.put(3, "190932");
		requestData.put(42, customerNum);
		requestData.put(59,Constant.VERSION);
		requestData.put(64, Constant.getMacData(requestData)); // 安全认证码
		String url = Constant.getUrl(requestData);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
			}

			@Override
			public void isLoadedContent(String content) {
				// The pull animation is stopped first, so it ends on every reply, including empty
				// and failed ones.
				pull_to_refresh_listview.onRefreshComplete();
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
					return;
				}
				JSONObject obj;
				try {
					obj = new JSONObject(content);
					String result = (String) obj.get("39");
					if ("00".equals(result)) {
						String customerInfosString = obj.getString("57");
						// An empty "57" leaves datas and the list as they were.
						if (!TextUtils.isEmpty(customerInfosString)) {
							List<BindCard> bindCards = com.alibaba.fastjson.JSONArray
									.parseArray(customerInfosString, BindCard.class);

							// datas is cleared and refilled in place, so the adapter keeps the
							// same list object. For example, a reply with three cards of which one
							// is approved leaves one row.
							datas.clear();
							for (int j = 0; j < bindCards.size(); j++) {
								BindCard bindCard = bindCards.get(j);
								if ("审核通过".equals(bindCard.getIncreaseLimitStatus())) {
									datas.add(bindCard);
								}
							}
							if(datas.size()>0){
								fl_nodata.setVisibility(View.GONE);
							}else {
								fl_nodata.setVisibility(View.VISIBLE);
							}
							
							// The adapter is made once; later replies hand it the same datas list
							// and ask for a redraw.
							if (mAdapter == null) {
								mAdapter = new MyAdapter(context, datas, R.layout.bind_item);
								pull_to_refresh_listview.setAdapter(mAdapter);
							} else {
								mAdapter.setListData(datas);
								mAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// On failure the toast shows the raw result code.
						ViewUtils.makeToast(context, result, 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		myAsyncTask.execute(new String[] { url });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity context=this.context;
		
		// Only RESULT_OK results from the plan screen, which uses request code 1, are kept.
		if (resultCode == context.RESULT_OK && requestCode == 1) {
			SupportCardList cardList = new SupportCardList();
			cardList.setBindCardId(data.getStringExtra("id"));
			cardList.setCardNo(data.getStringExtra("cardNo"));
			// The result must carry "debtMoney" and "balanceMoney" as decimal strings, or the
			// BigDecimal constructor throws; a missing date defaults to 0.
			cardList.setDebtMoney(new BigDecimal(data.getStringExtra("debtMoney")));
			cardList.setBalanceMoney(new BigDecimal(data.getStringExtra("balanceMoney")));
			cardList.setStartDate(data.getLongExtra("startDate", 0));
			cardList.setEndDate(data.getLongExtra("endDate", 0));
			selectList.add(cardList);
			selectId.add(data.getStringExtra("id"));
			// The whole Intent is kept by id, so the adapter can later read its dates and its
			// "huankuan" amount.
			planResults.put(data.getStringExtra("id"), data);
			// The adapter exists by this point, because a result only comes back after a tap on a
			// row the adapter drew.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws one card row: a bank-specific background and icon, the task status, and, for cards
	 * with a plan, the plan's dates and amount.
	 */
	class MyAdapter extends CommonAdapter<BindCard> {
		
		private String id;
		
		public MyAdapter(Context context, List<BindCard> datas, int layoutResId) {
			super(context, datas, layoutResId);
		}

		@Override
		public void convert(CommonViewHolder holder, final BindCard bean) {
			LinearLayout bind_item = (LinearLayout) holder.getView(R.id.bind_item);
			String bankName = bean.getBankName();
			String billDay = bean.getBillDay();
			String repaymentDay = bean.getRepaymentDay();
			String limitMoney=bean.getLimitMoney();
			
			ImageView head_iv = (ImageView) holder.getView(R.id.head_iv);
			
			TextView tv_status = (TextView) holder.getView(R.id.tv_status);
			TextView tv_zhixin = (TextView) holder.getView(R.id.tv_zhixin);
			TextView tv_daoqi = (TextView) holder.getView(R.id.tv_daoqi);
			TextView tv_huankuan = (TextView) holder.getView(R.id.tv_huankuan);
			
			TextView jine = (TextView) holder.getView(R.id.jine);
			TextView startDay =(TextView)holder.getView(R.id.startDay);
		    TextView endDay = (TextView)holder.getView(R.id.endDay);
		
			
			
			// Eleven bank names have their own background and icon; any other name falls back to
			// the yinlian pair.
			if (bankName.equals("华夏银行")) {
				bind_item.setBackgroundResource(R.drawable.huaxia);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.huaxia_icon));
			} else if (bankName.equals("建设银行")) {
				bind_item.setBackgroundResource(R.drawable.jianshe);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.jianshe_icon));
			} else if (bankName.equals("交通银行")) {
				bind_item.setBackgroundResource(R.drawable.jiaotong);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.jiaotong_icon));
			} else if (bankName.equals("民生银行")) {
				bind_item.setBackgroundResource(R.drawable.minsheng);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.minsheng_icon));
			} else if (bankName.equals("农业银行")) {
				bind_item.setBackgroundResource(R.drawable.nongye);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.nongye_icon));
			} else if (bankName.equals("平安银行")) {
				bind_item.setBackgroundResource(R.drawable.pingan);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.pingan_icon));
			} else if (bankName.equals("浦发银行")) {
				bind_item.setBackgroundResource(R.drawable.pufa);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.pufa_icon));
			} else if (bankName.equals("招商银行")) {
				bind_item.setBackgroundResource(R.drawable.zhaoshang);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zhaozhang_icon));
			} else if (bankName.equals("中国银行")) {
				bind_item.setBackgroundResource(R.drawable.zhongguo);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zhongguo_icon));
			} else if (bankName.equals("邮政储蓄银行")) {
				bind_item.setBackgroundResource(R.drawable.chuxu);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.chuxu_icon));
			} else if (bankName.equals("工商银行")) {
				bind_item.setBackgroundResource(R.drawable.gongshang);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gongshang_icon));
			} else {
				bind_item.setBackgroundResource(R.drawable.yinlian);
				head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.yinlian_icon));
			}
			String bankType = "";
			String cardType = bean.getCardBitCode();
			
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			
			// Both "10A" and "10B" show a running task. A value other than these four leaves the
			// tv_status text unchanged.
			if (bean.getExamineResult().equals("10A") || bean.getExamineResult().equals("10B")) {
				tv_status.setText("任务进行中");
			} else if (bean.getExamineResult().equals("0")) {
				tv_status.setText("暂无任务");
			} else if (bean.getExamineResult().equals("10C")) {
				tv_status.setText("任务失败");
			}
		   
			String name;
			// Every selected row shows the dates and amount of its own card's result.
			if(selectId.contains(bean.getId())){
				Intent i_intent = planResults.get(bean.getId());
				tv_daoqi.setVisibility(View.VISIBLE);
				tv_zhixin.setVisibility(View.VISIBLE);
				tv_huankuan.setVisibility(View.VISIBLE);
				// Dates come from the stored result Intent. A missing date reads as 0 and formats
				// as a day next to 1970-01-01; the exact day depends on the device time zone.
				tv_zhixin.setText("执行日期："+simpleDateFormat.format(new Date(i_intent.getLongExtra("startDate", 0))));
				tv_daoqi.setText("结束日期："+simpleDateFormat.format(new Date(i_intent.getLongExtra("endDate", 0))));
				tv_huankuan.setText("还款金额："+i_intent.getStringExtra("huankuan"));
				name = "选中";
			}else {
				// Rows without a plan hide the dates but keep tv_huankuan visible, and its click
				// handler is set in both cases.
				tv_daoqi.setVisibility(View.INVISIBLE);
				tv_zhixin.setVisibility(View.INVISIBLE);
				tv_huankuan.setVisibility(View.VISIBLE);
				name = "还款";
			}
			// Tapping the amount text opens Activity_bianji for this card's id.
			tv_huankuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				   Intent intent =new Intent(context,Activity_bianji.class);
				   intent.putExtra("id",bean.getId());
				   startActivity(intent);
				}
			});
			// tv_shuaka shows "选中" for cards with a plan and "还款" otherwise; the card number
			// passes through CommonUtils.translateShortNumber with 6 and 4.
			holder.setText(R.id.tv_bank_name, bean.getBankName()).setText(R.id.tv_bank_type, bankType)
					.setText(R.id.tv_bank_card_number, CommonUtils.translateShortNumber(bean.getBankAccount(), 6, 4))
					.setText(R.id.tv_shuaka, name)
			        .setText(R.id.jine, limitMoney)
					.setText(R.id.startDay, billDay)
					.setText(R.id.endDay, repaymentDay);
		}

	}

	
	 /**
	  * Returns true only when the stored bank account and all three infoImageUrl values are
	  * non-empty. Both the plan button and the activation dialog depend on it.
	  */
	 private boolean checkCustomerInfoComplete() {
			String bankAccount = StorageCustomerInfo02Util.getInfo("bankAccount", context);
			String infoImageUrl_10M = StorageCustomerInfo02Util.getInfo("infoImageUrl_10M", context);
			String infoImageUrl_10E = StorageCustomerInfo02Util.getInfo("infoImageUrl_10E", context);
			String infoImageUrl_10F = StorageCustomerInfo02Util.getInfo("infoImageUrl_10F", context);
			return !TextUtils.isEmpty(bankAccount)
					&& !TextUtils.isEmpty(infoImageUrl_10M)
					&& !TextUtils.isEmpty(infoImageUrl_10E)
					&& !TextUtils.isEmpty(infoImageUrl_10F)
					;
		}
}
