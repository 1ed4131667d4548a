/*
 * Loads the user's cards whose limit-increase status is "审核通过" into a pull-to-refresh list, lets
 * the user make one repayment plan per card, and sends the planned cards to the preview screen.
 * While the stored "isYangka" flag is "0", the list is not fetched; an activation dialog is shown
 * instead, where a typed code is checked with the server or an online payment is started. Tapping
 * a row first asks the server about the card; on success the plan screen opens for a result.
 * onActivityResult then records that result in selectList, selectId and planResults, and MyAdapter
 * reads them to draw the plan on the card's row. Each request is an integer-keyed map whose key 64
 * is computed by Constant.getMacData from the other entries and which Constant.getUrl turns into a
 * URL.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.SupportCardList;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuankuanFragment extends Fragment {

	/**
	 * The host activity, set in onCreate; every toast, dialog, intent and stored-info lookup uses
	 * it, so the other methods expect onCreate to have run first.
	 */
	Activity context;
	Button plan_btn;
	private MyAdapter mAdapter;
	TextView tv_right;;
	PullToRefreshListView pull_to_refresh_listview;
	// One list for the whole life of the fragment: the adapter keeps showing it until a reply refills it.
	ArrayList<BindCard> datas = new ArrayList<>();
	String TAG = "HuankuanFragment";
	private FrameLayout fl_nodata;
	/**
	 * Ids of the cards that already have a plan, kept in step with selectList: both grow together
	 * in onActivityResult and both are cleared together when the list is reloaded.
	 */
	List<String> selectId;
	/**
	 * Sent as the Serializable extra "cardList" to YuLanPlanActivity; it is created as an
	 * ArrayList in onCreateView, which is what lets that cast hold.
	 */
	List<SupportCardList> selectList;
	// The result of each card's plan screen, by card id, so that each selected row shows its own plan.
	HashMap<String, Intent> planResults = new HashMap<>();
	/**
	 * "0" means the feature is not yet activated. initData and each pull refresh overwrite it with
	 * the stored value, so a successful activation, which only writes storage, takes effect at the
	 * next refresh.
	 */
	String isYangka = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_huankuan, null);
		// Both lists must exist before initData and begin run, because begin clears them and the
		// listeners read them.
		selectList = new ArrayList<>();
		selectId = new ArrayList<>();
		initData(view);
		begin();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible while the flag is still "0", the activation
		// dialog is offered again.
		if (this.getUserVisibleHint() && isYangka.equals("0")) {
			createDiglog();
		}
	}

	void initData(View view) {
		// This stored value decides whether begin() fetches the list at all.
		isYangka = StorageCustomerInfo02Util.getInfo("isYangka", context);
		((TextView) view.findViewById(R.id.tv_title_des)).setText("制定计划");

		view.findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);

		plan_btn = (Button) view.findViewById(R.id.plan_btn);
		fl_nodata = (FrameLayout) view.findViewById(R.id.fl_nodata);
		pull_to_refresh_listview = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listview);

		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("我的计划");
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MyPlanActivity.class));
			}
		});

		plan_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no planned card, only a toast appears and the preview screen is not opened.
				if (selectList.size() == 0) {
					ViewUtils.makeToast(context, "请选择卡", 150);
				} else {
					Intent intent = new Intent(context,
							YuLanPlanActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("cardList",
							(Serializable) selectList);
					intent.putExtras(mBundle);
					startActivity(intent);
				}

			}
		});

		pull_to_refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The flag is read again on every pull, so an activation made since the
						// screen opened is picked up here.
						isYangka = StorageCustomerInfo02Util.getInfo("isYangka",
								context);
						if (isYangka.equals("0")) {
							createDiglog();
							// No request runs on this path, so the refresh header is stopped here;
							// otherwise it would stay in its loading state.
							pull_to_refresh_listview.onRefreshComplete();
						} else {
							pull_to_refresh_listview
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"上次刷新时间:"
													+ CommonUtils.getTime("HH:mm:ss"));
							requestDatas(true, 1);
							// The selections are dropped as the reload starts; once the reply
							// arrives and the adapter redraws, every row is shown without a plan.
							selectId.clear();
							selectList.clear();
						}
					}
				});

		pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's first position is taken by the pull-to-refresh header, so positions
				// run one ahead of datas: tapping the first card gives position 1 and reads
				// datas.get(0).
				BindCard bindCard = datas.get(position - 1);
				// A card already in selectId only gets a toast, so each card enters selectList at
				// most once.
				if (selectId.contains(bindCard.getId())) {
					// 已经存在
					ViewUtils.makeToast(context, "已在计划中", 1500);
				} else {
					// 不存在
					requestData(bindCard);
				}
			}
		});
	}

	/**
	 * Asks the server about the card's account before a plan may be made. If key 39 of the reply
	 * is "00", CreatePlanActivity opens with request code 1, which onActivityResult matches. Any
	 * other code shows a toast and opens ImproveActivity_ with the card so that it can be bound.
	 * An empty reply shows a network-error toast, and a reply that is not JSON only prints its
	 * stack trace.
	 */
	void requestData(final BindCard bindCard) {
		String customerNum = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		HashMap<Integer, String> parms = new HashMap<Integer, String>();
		parms.put(0, "0700");
		parms.put(3, "390021");
		parms.put(42, customerNum);
		parms.put(45, bindCard.getBankAccount());
		parms.put(59, Constant.VERSION);
		// Key 64 is computed from the map after every other entry has been put, so any new entry
		// belongs above this line.
		parms.put(64, Constant.getMacData(parms));
		String url = Constant.getUrl(parms);

		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
			}

			@Override
			public void isLoadedContent(String result) {
				if (TextUtils.isEmpty(result)) {
					ViewUtils.makeToast(context, "网络异常", 1500);
				} else {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getString("39").equals("00")) {
							Intent intent = new Intent(context,CreatePlanActivity.class);
							intent.putExtra("id", bindCard.getId());
							intent.putExtra("cardNo", bindCard.getBankAccount());
							startActivityForResult(intent, 1);
						} else {
							ViewUtils.makeToast(context, "此卡没有绑定，请先绑定", 1500);

							Intent intent = new Intent();
							intent.putExtra("bindCard", bindCard);
							intent.setClass(context, ImproveActivity_.class);
							startActivity(intent);
							ViewUtils.overridePendingTransitionCome(context);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.execute(url);
	}

	/**
	 * Fetches the list only when the feature is activated; otherwise the list stays empty and
	 * setUserVisibleHint offers the dialog.
	 */
	void begin() {
		if (!isYangka.equals("0")) {
			pull_to_refresh_listview.getLoadingLayoutProxy()
					.setLastUpdatedLabel(
							"上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
			requestDatas(true, 1);
			selectId.clear();
			selectList.clear();
		}
	}

	/**
	 * 创建提示框
	 */
	void createDiglog() {
		if(checkCustomerInfoComplete()){
			final EditText text = new EditText(context);
			text.setHint("请输入激活码");
			new AlertDialog.Builder(context).setTitle("激活信用卡还款功能").setView(text)
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, int which) {

							// The loading dialog is built before the input is checked.
							// isLoadingContent shows it and the reply dismisses it; with an empty
							// code, only a toast appears and no request is sent.
							final Dialog loadingDialog = ViewUtils
									.createLoadingDialog(context, "验证中。。。。", true);
							if (TextUtils.isEmpty(text.getText())) {
								Toast.makeText(context, "请输入激活码",
										Toast.LENGTH_LONG).show();
							} else {
								HashMap<Integer, String> requestData = new HashMap<Integer, String>();
								String customerNum = StorageCustomerInfoUtil
										.getInfo("customerNum", context);
								requestData.put(0, "0700");
								requestData.put(3, "190211");
								requestData.put(8, text.getText().toString());
								requestData.put(42, customerNum);
								requestData.put(59, Constant.VERSION);
								requestData.put(64, Constant.getMacData(requestData));
								String url = Constant.getUrl(requestData);
								MyAsyncTask myAsyncTask = new MyAsyncTask(
										new MyAsyncTask.LoadResourceCall() {

											@Override
											public void isLoadingContent() {
												loadingDialog.show();
											}

											@Override
											public void isLoadedContent(
													String result) {
												loadingDialog.dismiss();
												dialog.dismiss();
												if (TextUtils.isEmpty(result)) {
													ViewUtils.makeToast(
															context,
															"网络异常", 1500);
												} else {
													try {
														JSONObject object = new JSONObject(
																result);
														String code = object
																.getString("39");
														// Reply codes: "01" wrong code, "02" code already
														// used, "03" code not under this user's agent, "00"
														// success. Any other code shows nothing.
														if (code.equals("01")) {
															ViewUtils
																	.makeToast(
																			context,
																			"激活码不对",
																			1500);
														} else if (code
																.equals("02")) {
															ViewUtils
																	.makeToast(
																			context,
																			"激活码已被使用过",
																			1500);
														} else if (code
																.equals("03")) {
															ViewUtils
																	.makeToast(
																			context,
																			"不属于你代理的激活码",
																			1500);
														} else if (code
																.equals("00")) {
															ViewUtils
																	.makeToast(
																			context,
																			"激活成功",
																			1500);
															// Storing "1" makes the next read of the flag, on a
															// pull refresh or in initData, fetch the list
															// instead of showing this dialog.
															StorageCustomerInfo02Util.putInfo(context, "isYangka", "1");
														}

													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										});
								myAsyncTask.execute(url);
							}
						}
					}).setNegativeButton("取消", null)
					.setNeutralButton("在线激活", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							final View view = LayoutInflater.from(context).inflate(R.layout.wxalilayout, null);
							AlertDialog.Builder bd = new AlertDialog.Builder(context);
							bd.setTitle("选择支付方式").setView(view).show();
							String jhMoney = StorageCustomerInfo02Util.getInfo("jhMoney", context);
							// The stored amount is a decimal string and is multiplied by 100 as a
							// BigDecimal, so the scale of the input is kept: "9.9" becomes "990.0"
							// and "10" becomes "1000". A value that is not a decimal string makes
							// new BigDecimal throw.
							final String my = new BigDecimal(jhMoney).multiply(new BigDecimal("100")).toString();//换成分
							// The two payment buttons start PayActivity with the same money and
							// flags; they differ only in payType, "z" here and "w" below.
							view.findViewById(R.id.zfb_iv).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent weixin_intent = new Intent();
							        weixin_intent.setClass(context, PayActivity.class);
							        weixin_intent.putExtra("money",my);
							        weixin_intent.putExtra("payType", "z");
							        weixin_intent.putExtra("isUp","yes");
							        weixin_intent.putExtra("isjihuo","2");
							        startActivity(weixin_intent);
								}
							});
							view.findViewById(R.id.wx_iv).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									 Intent weixin_intent = new Intent();
								     weixin_intent.setClass(context, PayActivity.class);
								     weixin_intent.putExtra("money",my);
								     weixin_intent.putExtra("payType", "w");
								     weixin_intent.putExtra("isUp","yes");
								     weixin_intent.putExtra("isjihuo","2");
								     startActivity(weixin_intent);
								}
							});
							
						}
					}).show();
		}
	}

	/**
	 * Fetches the card list. On code "00" it parses key 57 as a JSON array of BindCard and keeps
	 * only the approved cards. Any other code is shown as the raw code in a toast. A missing key
	 * 39, a reply that is not JSON or an empty reply shows server_error. Every successful callback
	 * ends the refresh animation, and so does errored.
	 */
	private void requestDatas(boolean b, int i) {

		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String customerNum = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		requestData.put(0, "0700");
		requestData.put(3, "190932");
		requestData.put(42, customerNum);
		requestData.put(59, Constant.VERSION);
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);

		NetUtils.sendStringRequest(context, url, TAG,
				new NetUtils.RequestCallBack() {

					@Override
					public void loading() {
					}

					@Override
					public void successful(String result) {

						if (!TextUtils.isEmpty(result)) {
							JSONObject obj;
							try {
								obj = new JSONObject(result);
								if (obj.has("39")) {
									String code = (String) obj.get("39");
									if ("00".equals(code)) {

										String customerInfosString = obj
												.getString("57");
										LogUtil.syso("customerInfosString=="
												+ customerInfosString);
										System.out
												.print("返回的是+++++++++++++++"
														+ customerInfosString);
										// An empty key 57 leaves datas and the adapter untouched,
										// so the rows from the previous load stay on screen.
										if (!TextUtils
												.isEmpty(customerInfosString)) {

											List<BindCard> bindCards = JSONArray
													.parseArray(
															customerInfosString,
															BindCard.class);
											// datas is refilled in place, so the adapter created
											// on the first reply keeps pointing at the same list
											// object.
											datas.clear();

											for (int j = 0; j < bindCards.size(); j++) {
												BindCard bindCard = bindCards
														.get(j);
												// Only this exact status string passes; a card with
												// any other status, or with none, is left out of the
												// list.
												if ("审核通过"
														.equals(bindCard
																.getIncreaseLimitStatus())) {
													datas.add(bindCard);
												}
											}

											// The empty-state view covers the list whenever no
											// approved card remains after filtering.
											if (datas.size() > 0) {
												fl_nodata
														.setVisibility(View.GONE);
											} else {
												fl_nodata
														.setVisibility(View.VISIBLE);
											}
											// The adapter is created on the first successful load
											// only; later loads hand it the list again and ask it
											// to redraw.
											if (mAdapter == null) {
												mAdapter = new MyAdapter(
														context,
														datas,
														R.layout.bind_item);
												pull_to_refresh_listview
														.setAdapter(mAdapter);
											} else {
												mAdapter.setListData(datas);
												mAdapter.notifyDataSetChanged();
											}
										}
									} else {
										ViewUtils.makeToast(context, code, 1500);
									}
								} else {
									ViewUtils
											.makeToast(
													context,
													context.getString(R.string.server_error),
													1000);
								}
							} catch (JSONException e) {
								ViewUtils.makeToast(context,
										context.getString(R.string.server_error),
										1000);
								e.printStackTrace();
							}

						} else {
							ViewUtils
									.makeToast(context,
											context.getString(R.string.server_error),
											1000);
						}
						pull_to_refresh_listview.onRefreshComplete();

					}

					@Override
					public void errored(String result) {
						pull_to_refresh_listview.onRefreshComplete();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity context = this.context;
		if (resultCode == context.RESULT_OK && requestCode == 1) {
			SupportCardList cardList = new SupportCardList();
			cardList.setBindCardId(data.getStringExtra("id"));
			cardList.setCardNo(data.getStringExtra("cardNo"));
			// debtMoney and balanceMoney come back as decimal strings, and new BigDecimal requires
			// them to be numeric. startDate and endDate are epoch milliseconds that default to 0
			// when absent.
			cardList.setDebtMoney(new BigDecimal(data
					.getStringExtra("debtMoney")));
			cardList.setBalanceMoney(new BigDecimal(data
					.getStringExtra("balanceMoney")));
			cardList.setStartDate(data.getLongExtra("startDate", 0));
			cardList.setEndDate(data.getLongExtra("endDate", 0));
			selectList.add(cardList);
			selectId.add(data.getStringExtra("id"));
			// The whole result intent is kept because the row also shows the "huankuan" extra,
			// which SupportCardList does not carry.
			planResults.put(data.getStringExtra("id"), data);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 检测身份证和银行卡是否已经填完整
	 * @return
	 */
	private boolean checkCustomerInfoComplete(){
		String str_bank = StorageCustomerInfo02Util.getInfo("bankAccount", context);
		String str_mian = StorageCustomerInfo02Util.getInfo("infoImageUrl_10M", context);
		String str_fan = StorageCustomerInfo02Util.getInfo("infoImageUrl_10E", context);
		String str_hand = StorageCustomerInfo02Util.getInfo("infoImageUrl_10F", context);
		
		if(TextUtils.isEmpty(str_bank) || TextUtils.isEmpty(str_mian) || TextUtils.isEmpty(str_fan) || TextUtils.isEmpty(str_hand)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Draws each card row: the bank's colours and icon, the shortened account number, and the plan
	 * details once a plan exists.
	 */
	class MyAdapter extends CommonAdapter<BindCard> {

		public MyAdapter(Context context, List<BindCard> datas, int layoutResId) {
			super(context, datas, layoutResId);

		}

		@Override
		public void convert(CommonViewHolder holder, BindCard bean) {
			LinearLayout bind_item = holder.getView(R.id.bind_item);
			String bankName = bean.getBankName();
			ImageView head_iv = holder.getView(R.id.head_iv);
			TextView tv_zhixin = holder.getView(R.id.tv_zhixin);
			TextView tv_daoqi = holder.getView(R.id.tv_daoqi);
			TextView tv_huankuan = holder.getView(R.id.tv_huankuan);

			// The exact bank name picks the row background and icon; any name not listed falls
			// through to the yinlian pair.
			if (bankName.equals("华夏银行")) {
				bind_item.setBackgroundResource(R.drawable.huaxia);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.huaxia_icon));
			} else if (bankName.equals("建设银行")) {
				bind_item.setBackgroundResource(R.drawable.jianshe);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.jianshe_icon));
			} else if (bankName.equals("交通银行")) {
				bind_item.setBackgroundResource(R.drawable.jiaotong);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.jiaotong_icon));
			} else if (bankName.equals("民生银行")) {
				bind_item.setBackgroundResource(R.drawable.minsheng);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.minsheng_icon));
			} else if (bankName.equals("农业银行")) {
				bind_item.setBackgroundResource(R.drawable.nongye);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.nongye_icon));
			} else if (bankName.equals("平安银行")) {
				bind_item.setBackgroundResource(R.drawable.pingan);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.pingan_icon));
			} else if (bankName.equals("浦发银行")) {
				bind_item.setBackgroundResource(R.drawable.pufa);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.pufa_icon));
			} else if (bankName.equals("招商银行")) {
				bind_item.setBackgroundResource(R.drawable.zhaoshang);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.zhaozhang_icon));
			} else if (bankName.equals("中国银行")) {
				bind_item.setBackgroundResource(R.drawable.zhongguo);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.zhongguo_icon));
			} else if (bankName.equals("邮政储蓄银行")) {
				bind_item.setBackgroundResource(R.drawable.chuxu);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.chuxu_icon));
			} else if (bankName.equals("工商银行")) {
				bind_item.setBackgroundResource(R.drawable.gongshang);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.gongshang_icon));
			} else {
				bind_item.setBackgroundResource(R.drawable.yinlian);
				head_iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.yinlian_icon));
			}

			bean.getCardBitCode();
			String name = "";
			String cardType = "";

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// A card with a plan shows the start and end dates, formatted as yyyy-MM-dd, and the
			// repayment amount from its stored result intent, with the label "选中". Every other
			// card hides those three lines, keeping their space, and shows "点击创建计划".
			if (selectId.contains(bean.getId())) {
				Intent i_intent = planResults.get(bean.getId());
				tv_daoqi.setVisibility(View.VISIBLE);
				tv_zhixin.setVisibility(View.VISIBLE);
				tv_huankuan.setVisibility(View.VISIBLE);
				tv_zhixin
						.setText("执行日期："
								+ dateFormat.format(new Date(i_intent
										.getLongExtra("startDate", 0))));
				tv_daoqi
						.setText("结束日期："
								+ dateFormat.format(new Date(i_intent
										.getLongExtra("endDate", 0))));
				tv_huankuan.setText("还款金额："
						+ i_intent.getStringExtra("huankuan"));
				name = "选中";
			} else {
				tv_daoqi.setVisibility(View.INVISIBLE);
				tv_zhixin.setVisibility(View.INVISIBLE);
				tv_huankuan.setVisibility(View.INVISIBLE);
				name = "点击创建计划";
			}
			// The account number is passed through CommonUtils.translateShortNumber with 6 and 4
			// before it is displayed.
			holder.setText(R.id.tv_bank_name, bean.getBankName())
					.setText(R.id.tv_bank_type, cardType)
					.setText(
							R.id.tv_bank_card_number,
							CommonUtils.translateShortNumber(
									bean.getBankAccount(), 6, 4))
					.setText(R.id.tv_shuaka, name);

		}

	}
}
