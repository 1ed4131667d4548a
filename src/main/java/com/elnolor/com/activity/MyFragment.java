/*
 * Builds the "我的" (my account) page: onCreate keeps the host activity, and onCreateView inflates
 * the layout, makes a loading dialog, reads cached customer flags and hands off to initData.
 * initData wires a click handler for each menu row, shows the stored name and phone, then calls
 * requestData. requestData builds a map of numbered request fields, signs it through
 * Constant.getMacData and sends it with MyAsyncTask. On a "00" reply, the callback stores the
 * returned level and picks the level badge image. Every handler uses the context field set in
 * onCreate, which the Fragment lifecycle runs before onCreateView.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolor.com.utils.ActivityManager;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment{

	/**
	 * Created in onCreateView, replaced and shown in isLoadingContent, and dismissed in
	 * isLoadedContent, so the dialog that gets dismissed is the one the same task showed.
	 */
	public Dialog loadingDialog;
	Activity context;
	String lev,bankAccount;
	ImageView head_iv;
	RelativeLayout ll_kabao,ll_jianjie,ll_baoxian,ll_renzheng,ll_liushui,ll_wenti,ll_anquan;
	LinearLayout contact_ll, credit_ll, jihuo_ll, myCustomer_ll, real_ll, share_ll,
			tixian_ll, tradeDetails_ll, yongjin_ll;
	TextView shenji_tv, yongjin, tixian, tuiguan, jihuo, today_fenrun,
			zuotian_fenrun, name;
	TextView phone;
	String source,upCost;
	boolean recheck;
	ImageView iv_level;
	ImageView tv_right;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so the anonymous listeners and async callbacks below can start activities and
		// read storage without calling getActivity each time.
		context = getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fragmnet, null);

		loadingDialog = ViewUtils.createLoadingDialog(context,
				getString(R.string.loading_wait), false);
		

		source = StorageCustomerInfo02Util.getInfo("source", context);
		// Putting the constant first means a missing stored value simply leaves recheck false
		// instead of throwing.
		if ("10D".equals(StorageCustomerInfo02Util.getInfo("freezeStatus", context))) {
			recheck = true;
		}
		initData(view);
		return view;
		
		
	}

	void initData(View view) {
		
		view.findViewById(R.id.bt_logout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this activity, clears the tracked activities, then ends the whole
				// process, so the logout button leaves nothing running.
				context.finish();
				ActivityManager.exit();
				System.exit(0);
			}
		});
		
		view.findViewById(R.id.ll_bangzhu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, HelpActivity_.class));
			}
		});
		
		view.findViewById(R.id.ll_kabao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, KabaoActivity.class));
			}
		});
		
		view.findViewById(R.id.ll_jianjie).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, H5Activity_.class);
				intent.putExtra("h5title", "产品简介");
				intent.putExtra("h5WebUrl", "http://product-intro.example/pcviewer/THQFQA2I");
				startActivity(intent);
			}
		});
		
		view.findViewById(R.id.ll_baoxian).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, H5Activity_.class);
				intent.putExtra("h5title", "银行卡盗刷险");
				intent.putExtra("h5WebUrl", "https://m.zhongan.com/p/85132614");
				startActivity(intent);
			}
		});
		
		view.findViewById(R.id.ll_renzheng).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the stored status is "10B" only a toast is shown; any other status opens
				// CustomerinfoActivity with isInfoComplete set to true.
				if(StorageCustomerInfo02Util.getInfo("freezeStatus", context).equals("10B")){
					ViewUtils.makeToast(context, "已实名", 1500);
				}else{
					Intent intent = new Intent(context, CustomerinfoActivity.class);
					intent.putExtra("isInfoComplete", true);
					startActivity(intent);
				}
			}
		});
		
		view.findViewById(R.id.ll_liushui).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LiuShuiActivity.class);
	    		startActivity(intent);
			}
		});
		
		view.findViewById(R.id.ll_wenti).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, WentiActivity_.class));
			}
		});
		
		view.findViewById(R.id.ll_zixun).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ActivityKefu_.class));
			}
		});
		
		view.findViewById(R.id.ll_daili).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, with its phone number row hidden and its
				// title replaced, so no state carries over between taps.
				final Dialog mydialog = new Dialog(context,
						R.style.MyProgressDialog);
				mydialog.setContentView(R.layout.callserver_dialog);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.findViewById(R.id.phonenum).setVisibility(View.GONE);
				((TextView) mydialog.findViewById(R.id.title_text))
						.setText("请退出使用代理账号登录");
				Button confirmBt = (Button) mydialog.findViewById(R.id.left_bt);
				Button cancleBt = (Button) mydialog.findViewById(R.id.right_bt);
				confirmBt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignores a second quick tap, so MainActivity_ is not started twice from
						// one dialog.
						if (CommonUtils.isFastDoubleClick()) {
							return;
						} else {
							mydialog.dismiss();
							
							Intent intent = new Intent(context,
									MainActivity_.class);

							startActivity(intent);
						}

					}
				});
				cancleBt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mydialog.dismiss();
					}
				});

				mydialog.show();
			}
		});
		
		iv_level = (ImageView) view.findViewById(R.id.iv_level);
		 tv_right = (ImageView) view.findViewById(R.id.tv_right);
		 // The listener below is attached, but an INVISIBLE view takes no taps, so it only acts
		 // once the icon's visibility is changed.
		 tv_right.setVisibility(View.INVISIBLE);
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SettingActivity.class));
			}
		});
		

		((TextView)view.findViewById(R.id.tv_title_des)).setText("我的");
		
		name = (TextView) view.findViewById(R.id.name);
		phone = (TextView) view.findViewById(R.id.phone);
		// The merchant name is shown only when all four stored values checked by
		// checkCustomerInfoComplete are present; otherwise its row is removed from the layout.
		if(checkCustomerInfoComplete()){
			name.setVisibility(View.VISIBLE);
			name.setText(StorageCustomerInfo02Util.getInfo("merchantCnName", context));
		}else{
			name.setVisibility(View.GONE);
		}
		phone.setText(StorageCustomerInfo02Util.getInfo("phone", context));
		
		// Called last so that iv_level is already bound when the response callback sets its image.
		requestData();
	}

	
	void requestData() {

		HashMap<Integer, String> requestData = new HashMap<Integer, String>();

		String merchantNo = StorageCustomerInfoUtil.getInfo(
				"customerNum", context);
		

		requestData.put(0, "0700");
		requestData.put(3, "190112");
		requestData.put(59, Constant.VERSION);

		requestData.put(42, merchantNo);
		requestData.put(64, Constant.getMacData(requestData));

		// The whole map, including the signature in field 64, is turned into the request URL here.
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {
					@Override
					public void isLoadedContent(String content) {
						LogUtil.syso("content==" + content);
						// Dismissed first so the dialog closes on every path: an empty reply, a
						// code other than "00", or a parse error.
						loadingDialog.dismiss();
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(context,
									getString(R.string.server_error), 1500);
						} else {
							try {
								JSONObject obj = new JSONObject(content);

								// Field "39" carries the result code; only "00" leads on to
								// reading the merchant data.
								String result = (String) obj
										.get("39");
								if ("00".equals(result)) {

									// Field "57" holds a JSON array stored as a string, and only
									// its first element is read; an empty array makes
									// getJSONObject(0) throw, which the catch below absorbs.
									String merchant = obj
											.getString("57");
									JSONArray merchantArray = new JSONArray(
											merchant);
									JSONObject object = merchantArray
											.getJSONObject(0);

									String f44 = obj.optString("44");
									if (TextUtils.isEmpty(f44)) {
										;
									}

									String f45 = obj.optString("45");
									if (TextUtils.isEmpty(f45)) {
										;
									}

									String f46 = obj.optString("46");
									if (TextUtils.isEmpty(f46)) {
										;
									}

									String f47 = obj.optString("47");
									if (TextUtils.isEmpty(f47)) {
										;
									}

									

									// 我的总收益
									String totalMoney = object
											.optString("totalMoney");
									if (TextUtils.isEmpty(totalMoney)) {

									}
									//代表等级 1为普通版 3为高级版
									String level = object
											.optString("level");
									// The level is saved even when the isTuiguang flag below
									// decides the badge.
									StorageCustomerInfo02Util.putInfo(context, "level", level);
									// A stored isTuiguang of "1" wins; otherwise levels "1" and
									// "2" both show the putong image, "3" shows gaoji, and any
									// other value leaves the badge as it was. Example: isTuiguang
									// "0" and level "2" give the putong image.
									if(StorageCustomerInfo02Util.getInfo("isTuiguang", context).equals("1")){
										iv_level.setImageDrawable(getResources().getDrawable(R.drawable.img_wode_tuiguang));
									}else{
										if(level.equals("1")){
											iv_level.setImageDrawable(getResources().getDrawable(R.drawable.img_wode_putong));
										}else if(level.equals("2")){
											iv_level.setImageDrawable(getResources().getDrawable(R.drawable.img_wode_putong));
										}else if(level.equals("3")){
											iv_level.setImageDrawable(getResources().getDrawable(R.drawable.img_wode_gaoji));
										}
									}
								}
							} catch (JSONException e) {
								// Parse failures are only printed; the dialog is already closed
								// and the user sees no toast.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void isLoadingContent() {
						// Each run makes a fresh dialog, replacing the one from onCreateView, with
						// the message "获取客户信息..." (fetching customer info).
						loadingDialog = ViewUtils.createLoadingDialog(context,
								"获取客户信息...", false);
						loadingDialog.show();
					}
				});
		// The signed URL is the task's only argument; the results come back through the callbacks
		// above.
		myAsyncTask.execute(new String[] { url });

	}

	/**
	 * Returns true only when the bank account and all three image URL values are non-empty;
	 * TextUtils.isEmpty treats null and "" alike. It also sets the bankAccount field as a side
	 * effect.
	 */
	private boolean checkCustomerInfoComplete() {
		bankAccount = StorageCustomerInfo02Util.getInfo("bankAccount", context);
		String infoImageUrl_10M = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10M", context);
		String infoImageUrl_10E = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10E", context);
		String infoImageUrl_10F = StorageCustomerInfo02Util.getInfo(
				"infoImageUrl_10F", context);
		if (TextUtils.isEmpty(bankAccount)
				|| TextUtils.isEmpty(infoImageUrl_10M)
				|| TextUtils.isEmpty(infoImageUrl_10E)
				|| TextUtils.isEmpty(infoImageUrl_10F)) {
			return false;
		} else {
			return true;
		}
	}
	
}
