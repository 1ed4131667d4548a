/*
 * Shows a card's repayment plans in a three-page swiper and offers actions on the bound card.
 * onCreate reads the card extras from the launching Intent, builds three PlanListPager pages for
 * the card number and wires the radio buttons to switch among them. The title-bar unbind action
 * and the failed-repayment button each confirm in a dialog, then send a signed request through
 * MyAsyncTask and act on one field of the JSON reply. The repayment button offers three modes, and
 * only the first opens CreatePlanActivity. With no bindCard extra, the card-bound views are hidden
 * and onCreate returns before filling in card details.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolor.com.model.BindCard;
import com.elnolor.com.pager.PlanListPager;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyPlanActivity extends BaseActivity{
	
	/**
	 * Holds the three pages in display order; list index 0, 1 and 2 match tv_1, tv_2 and tv_3 and
	 * the ViewPager positions.
	 */
	private List<PlanListPager> pagerList=new ArrayList<PlanListPager>();
	ViewPager vp_pager_content;
	/**
	 * Passed to every page and shown as the account text; it may be null, as the comment on the
	 * Intent reads explains.
	 */
	String cardNo;
	String cardStraus;
	RelativeLayout bind_item;
	ImageView head_iv;
	RadioButton tv_1,tv_2,tv_3;
	Button bt_daihuan;
	/**
	 * Read from the Intent only to be forwarded to CreatePlanActivity when the first repayment
	 * mode is chosen.
	 */
	String id;
	BindCard bindCard;
	TextView tv_right;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_plan);
		((TextView)findViewById(R.id.tv_title_des)).setText("我的计划");
		tv_right=(TextView)findViewById(R.id.tv_right);
		tv_right.setText("解绑");

		tv_right.setVisibility(View.VISIBLE);

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_1=(RadioButton) findViewById(R.id.tv_1);
		tv_2=(RadioButton) findViewById(R.id.tv_2);
		tv_3=(RadioButton) findViewById(R.id.tv_3);
		id=getIntent().getStringExtra("id");
		cardNo=getIntent().getStringExtra("cardNo");
		// bindCard and cardNo are absent when the 还款 tab opens this screen: the pages then list all
		// the account's plans, and what needs a card stays hidden.
		bindCard=(BindCard) getIntent().getSerializableExtra("bindCard");
		bt_daihuan=(Button) findViewById(R.id.bt_daihuan);
		bt_daihuan.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("失败还款" )
				.setMessage("是否执行操作" )
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						HashMap<Integer, String> requestData = new HashMap<Integer, String>();
						// Field 42 here comes from StorageCustomerInfo02Util's merchantId, while
						// the unbind request fills field 42 from StorageCustomerInfoUtil's
						// customerNum.
						String merchantId = StorageCustomerInfo02Util.getInfo("merchantId",context);						
						requestData.put(0, "0700");
						requestData.put(3, "190322");
						requestData.put(42, merchantId);
						// bindCard is dereferenced without a check; the click can only happen when
						// the button is shown, and the button is hidden whenever bindCard is null.
						requestData.put(53, bindCard.getId());
						// Field 64 is computed by Constant.getMacData from the map as filled so
						// far, so it is put after every other field.
						requestData.put(64, Constant.getMacData(requestData));
						final String url = Constant.getUrl(requestData);
						final MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

							@Override
							public void isLoadingContent() {
								// loadingDialog is the shared field from BaseActivity;
								// isLoadedContent dismisses it, so it relies on this callback
								// having run first.
								loadingDialog = ViewUtils.createLoadingDialog(context, "提现中中...", false);
								loadingDialog.show();
							}

							@Override
							public void isLoadedContent(String content) {
								LogUtil.syso("content=="+content);
								loadingDialog.dismiss();
								if (StringUtil.isEmpty(content)) {
									ViewUtils.makeToast(context, context
											.getString(R.string.server_error), 1500);
								} else {
									try {
										JSONObject jsonObject = new JSONObject(content);
										// The value under "30" is cast to String; a non-string
										// value or a missing key throws, which the catch below
										// turns into the server-error toast.
										String responseCode=(String)jsonObject.get("30");

										if("true".equals(responseCode)){

											ViewUtils.makeToast(context, "提现成功", 1500);
										}else{

											ViewUtils.makeToast(context, "提现失败", 1500);
										}

										// Runs after either toast, so the screen closes whether
										// the operation succeeded or failed, but not when the
										// reply is empty or unparsable.
										context.finish();
									} catch (Exception e) {
										e.printStackTrace();
										ViewUtils.makeToast(context, context
												.getString(R.string.server_error), 1500);
									}
								}

							}


						});
						myAsyncTask.execute(url);


					}
				})
				.setNegativeButton("取消", null)
				.show();

			}

		});
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("解绑信用卡" )
				.setMessage("是否解绑信用卡" )
				.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						HashMap<Integer, String> requestData = new HashMap<Integer, String>();
						String customerNum =  StorageCustomerInfoUtil.getInfo(
								"customerNum", context);						
						requestData.put(0, "0700");
						requestData.put(3, "190520");
						// The unbind request identifies the card by its bank account number in
						// field 8 rather than by the card id used in the repayment request.
						requestData.put(8, bindCard.getBankAccount());
						requestData.put(42, customerNum);
						requestData.put(64, Constant.getMacData(requestData));
						final String url = Constant.getUrl(requestData);
						final MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

							@Override
							public void isLoadingContent() {
								loadingDialog = ViewUtils.createLoadingDialog(context, "解绑中...", false);
								loadingDialog.show();
							}

							@Override
							public void isLoadedContent(String content) {
								LogUtil.syso("content=="+content);
								loadingDialog.dismiss();
								if (StringUtil.isEmpty(content)) {
									ViewUtils.makeToast(context, context
											.getString(R.string.server_error), 1500);
								} else {
									try {
										JSONObject jsonObject = new JSONObject(content);
										// Success is the string "00" under "39"; any other code
										// leaves the screen open with no toast, and parse errors
										// are only printed.
										String responseCode=(String)jsonObject.get("39");

										if("00".equals(responseCode)){

											ViewUtils.makeToast(context, "解绑成功", 1500);
											context.finish();
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}


						});
						myAsyncTask.execute(url);



					}
				})
				.setNegativeButton("取消", null)
				.show();

			}
		});
		
		// The extra is compared only against "0", so a null or missing value takes the hidden
		// branch.
		cardStraus=getIntent().getStringExtra("cardStraus");
		// Only "0" shows the repayment button; any other value hides it but keeps its space, because
		// it is INVISIBLE rather than GONE.
		if("0".equals(cardStraus)){
			findViewById(R.id.btn_huankuan).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.btn_huankuan).setVisibility(View.INVISIBLE);
		}
		bind_item=(RelativeLayout) findViewById(R.id.rl_huankuan_card);
		head_iv=(ImageView) this.findViewById(R.id.img_huankuan_icon);

		vp_pager_content=(ViewPager) findViewById(R.id.vp_pager_content);

		vp_pager_content.setCurrentItem(0);

		if(pagerList!=null){
			pagerList.clear();
		}
		// Each page gets a mode number and the same cardNo; the modes 1, 4, 2 are passed in that
		// order, so tab 2 shows mode 4 and tab 3 shows mode 2.
		pagerList.add(new PlanListPager(context,1,cardNo));
		pagerList.add(new PlanListPager(context,4,cardNo));
		pagerList.add(new PlanListPager(context, 2,cardNo));
		// The adapter reads pagerList, so the list must be filled before this call for getCount to
		// report three pages.
		vp_pager_content.setAdapter(new MyPagerAdapter());


		// Each radio button jumps to a fixed page index, which must stay in step with the order
		// pages are added above.
		tv_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_pager_content.setCurrentItem(0);
			}
		});
		tv_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_pager_content.setCurrentItem(1);
			}
		});
		tv_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_pager_content.setCurrentItem(2);
			}
		});

		// Everything after this point reads bindCard, so the early return keeps the bank name,
		// account text and repayment handler from running without it; the loop removes the card
		// panel, unbind action and both buttons from the layout.
		if (bindCard == null) {
			for (int v : new int[] {R.id.rl_huankuan_card, R.id.tv_right, R.id.bt_daihuan, R.id.btn_huankuan}) {
				findViewById(v).setVisibility(View.GONE);
			}
			return;
		}
		((TextView)findViewById(R.id.img_huankuan_bank_name)).setText(bindCard.getBankName());
		((TextView)findViewById(R.id.tv_huankuan_bankacount)).setText(cardNo);
		((TextView)findViewById(R.id.tv_bankacount)).setText(bindCard.getBankAccountName());
		// Must run after bind_item and head_iv are looked up, since cover writes to both.
		cover(bindCard.getBankName());

		findViewById(R.id.btn_huankuan).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] items={"预留还款","预留还款(银联自选落地商户)","无预留还款"};
				new AlertDialog.Builder(context).setTitle("选择还款模式").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 opens plan creation, index 1 only shows a coming-soon toast, and
						// index 2 (no reserved repayment) does nothing beyond closing the list.
						if(which==0){
							Intent intent=new Intent(context,CreatePlanActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("cardNo", cardNo);
							startActivity(intent);
						}else if(which==1){
							ViewUtils.makeToast(context, "敬请期待", 1500);
						}
					}
				}).create().show();
			}
		});

	}
	/**
	 * Picks the card background and bank icon by exact match on the Chinese bank name; any
	 * unmatched name, such as a branch spelling, falls back to the UnionPay artwork. bank must not
	 * be null, since equals is called on it.
	 */
	void cover(String bank){
		if(bank.equals("华夏银行")){

			bind_item.setBackgroundResource(R.drawable.huaxia);
			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.huaxia_icon));

		}else if(bank.equals("建设银行")){
			bind_item.setBackgroundResource(R.drawable.jianshe);
			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.jianshe_icon));
		}else if(bank.equals("交通银行")){
			bind_item.setBackgroundResource(R.drawable.jiaotong);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.jiaotong_icon));
		}else if(bank.equals("民生银行")){
			bind_item.setBackgroundResource(R.drawable.minsheng);
			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.minsheng_icon));
		}else if(bank.equals("农业银行")){
			bind_item.setBackgroundResource(R.drawable.nongye);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.nongye_icon));
		}else if(bank.equals("平安银行")){
			bind_item.setBackgroundResource(R.drawable.pingan);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.pingan_icon));
		}else if(bank.equals("浦发银行")){
			bind_item.setBackgroundResource(R.drawable.pufa);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.pufa_icon));
		}else if(bank.equals("招商银行")){
			bind_item.setBackgroundResource(R.drawable.zhaoshang);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zhaozhang_icon));
		}else if(bank.equals("中国银行")){
			bind_item.setBackgroundResource(R.drawable.zhongguo);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zhongguo_icon));
		}else if(bank.equals("邮政储蓄银行")){
			bind_item.setBackgroundResource(R.drawable.chuxu);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.chuxu_icon));
		}else if(bank.equals("工商银行")){
			bind_item.setBackgroundResource(R.drawable.gongshang);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gongshang_icon));
		}else{
			bind_item.setBackgroundResource(R.drawable.yinlian);

			head_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.yinlian_icon));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}



	/**
	 * Serves the prebuilt page views from pagerList instead of inflating new ones, so each page
	 * keeps its state while scrolled out of view.
	 */
	class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {

			return pagerList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;

		}

		/**
		 * Returns the page's root view itself as the key object, which lets isViewFromObject match
		 * by identity and destroyItem cast the key back to a View.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager)container).addView(pagerList.get(position).getRootView());

			return pagerList.get(position).getRootView();

		}

		/**
		 * Only detaches the view; the PlanListPager stays in pagerList, so the same view is
		 * reattached when the page comes back into range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager)container).removeView((View)object);

		}

	}
}
