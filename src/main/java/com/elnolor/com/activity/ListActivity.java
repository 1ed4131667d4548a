/*
 * A Fragment showing an upgrade screen with an animated banner and three entry buttons. Each
 * button first calls checkCustomerInfoComplete, which reads four values saved through
 * StorageCustomerInfo02Util. It opens its target screen only when all four are non-empty;
 * otherwise a toast asks for real-name verification. The host activity is captured in onCreate and
 * used as the context for Glide, toasts, intents and storage reads.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnolor.com.pager.DanceWageTimer;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

public class ListActivity extends Fragment {

	Activity context;

	TextView money_tv;
	TextView money_total;
	ImageView gif;
	String bankAccount;
	private DanceWageTimer myDanceTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored here because onCreateView and the click handlers run later and all need this
		// context.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_xuan_ze_guo_jia, null);
		initData(view);
		return view;
	}

	void initData(View view) {

		((TextView) view.findViewById(R.id.tv_title_des)).setText("会员升级");
		// INVISIBLE hides the back button while it still takes up its space in the layout.
		view.findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
		gif = (ImageView) view.findViewById(R.id.gif);
		// Loads the drawable as an animated GIF; DiskCacheStrategy.SOURCE caches the original data
		// rather than transformed results.
		Glide.with(context).load(R.drawable.vipgif).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif);
		view.findViewById(R.id.iv_xianggang).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkCustomerInfoComplete()) {
							Intent i = new Intent(context,
									WoyaoShengjiActivity.class);
							String level = StorageCustomerInfo02Util.getInfo(
									"level", context);
							String upCost = StorageCustomerInfo02Util.getInfo(
									"upCost", context);
							// The level and upgrade cost come from stored customer info, not from
							// anything on this screen.
							i.putExtra("lev", level);
							i.putExtra("moneyVal", upCost);
							startActivity(i);
						} else {
							ViewUtils.makeToast(context, "请先实名认证", 1000);
						}
					}
				});

		view.findViewById(R.id.iv_fenxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkCustomerInfoComplete()) {
							String istuiguang = StorageCustomerInfo02Util
									.getInfo("isTuiguang", context);
							// A stored value of "1" means the user is already a promoter, so only
							// a toast is shown and no screen opens.
							if (istuiguang.equals("1")) {
								ViewUtils.makeToast(context, "您已经是推广商", 1000);
							} else {

								Intent i = new Intent(context,
										ActivityShengji.class);

								i.putExtra("istuiguan", true);
								startActivity(i);
							}
						} else {
							ViewUtils.makeToast(context, "请先实名认证", 1000);
						}
					}
				});

		view.findViewById(R.id.daili_up).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkCustomerInfoComplete()) {
							Intent i = new Intent(context,
									AgentUpActivity.class);
							startActivity(i);
						} else {
							ViewUtils.makeToast(context, "请先实名认证", 1000);
						}
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Returns true only when the bank account and all three image URL values are non-empty. As a
	 * side effect, it also saves the bank account into the bankAccount field.
	 */
	private boolean checkCustomerInfoComplete() {
		bankAccount = StorageCustomerInfo02Util
				.getInfo("bankAccount", context);
		String infoImageUrl_10M = StorageCustomerInfo02Util.getInfo("infoImageUrl_10M", context);
		String infoImageUrl_10E = StorageCustomerInfo02Util.getInfo("infoImageUrl_10E", context);
		String infoImageUrl_10F = StorageCustomerInfo02Util.getInfo("infoImageUrl_10F", context);
		if (!TextUtils.isEmpty(bankAccount) && !TextUtils.isEmpty(infoImageUrl_10M)
				&& !TextUtils.isEmpty(infoImageUrl_10E)&& !TextUtils.isEmpty(infoImageUrl_10F)) {
			return true;
		}
		return false;
	}

}
