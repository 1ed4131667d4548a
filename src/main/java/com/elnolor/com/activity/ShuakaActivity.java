/*
 * Collects a payment amount through an on-screen keypad and routes it, by the selected radio
 * button, to one of several follow-up screens. Every keypad button lands in onClick, which grows
 * calculator_num under the cap in limitNumberLength and mirrors it into money_text. The radio
 * listeners set paytype, and the "shuaka" choice also loads the stored fee rate. onResume resets
 * the buffer, so calculator_num exists only after the first resume, and each return to this screen
 * starts from the default amount. The confirm button validates the displayed text, then either
 * opens the settlement dialog in ShowChoise or starts an activity with the amount converted by
 * CommonUtils.formatMoneyToFen.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

public class ShuakaActivity extends BaseActivity implements OnClickListener {
	TextView money_text;
	LinearLayout confirmswipe;
	RadioButton shuaka_rb, zfb_rb, wx_rb,wk_rb,ld_rb;
	private ImageView iv_small_shoukuan;
	/**
	 * Display text saved only in the "shuaka" confirm path, for ShowChoise to forward; the other
	 * confirm paths use a local of the same name instead.
	 */
	private String moneyVal;// 交易金额
	private StringBuffer content = null;
	/**
	 * Raw keypad characters such as "12.5"; null until onResume calls initMoneyShow, and every
	 * keypad branch of onClick reads it.
	 */
	private StringBuffer calculator_num = null;
	/**
	 * Stays empty unless the "shuaka" button is checked and is never cleared afterwards;
	 * ShowChoise forwards whatever it holds.
	 */
	private String tradeType = "";// 交易类型，consume为消费
	private String paytype = "weixin";// 支付方式,默认为微信
	/**
	 * Read once in onCreate and split into wtype and ztype, so the stored value must hold at least
	 * four characters.
	 */
	private String zhifutype;//支付路由
	private String feeRate;// 最终费率
	private String topFeeRate;// 封顶费率
	private String wtype;
	private String ztype;
	private String TAG = "SwipeActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe);
		zhifutype = StorageCustomerInfo02Util.getInfo("zhifutype", context);
		// For a stored value like "w1z2", wtype is "w1" and ztype is "z2": the weixin path stays
		// open and the zhifubao path is turned away with a toast on confirm.
		wtype = zhifutype.substring(0,2);
		ztype = zhifutype.substring(2,4);
		initData();

	}

	/**
	 * 初始化
	 */
	void initData() {
		((TextView) findViewById(R.id.tv_title_des)).setText("收款");
		money_text = (TextView) findViewById(R.id.money);
		shuaka_rb = (RadioButton) findViewById(R.id.shuaka_rb);
		zfb_rb = (RadioButton) findViewById(R.id.zfb_rb);
		wx_rb = (RadioButton) findViewById(R.id.wx_rb);
		wk_rb = (RadioButton)findViewById(R.id.wk_rb);
		ld_rb = (RadioButton)findViewById(R.id.ld_rb);
		iv_small_shoukuan = (ImageView) findViewById(R.id.iv_small_shoukuan);
		confirmswipe = (LinearLayout) findViewById(R.id.confirm_ll);

		((TextView) findViewById(R.id.back_text)).setText("返回");

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only this choice sets tradeType, feeRate and topFeeRate, the values ShowChoise passes
		// on; the other buttons change only paytype and the image.
		shuaka_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tradeType = "consume";// 消费，开始界面的收钱
					paytype = "shuaka";
					iv_small_shoukuan.setImageResource(R.drawable.img_shoukuan_sk);
					String feilv = StorageCustomerInfoUtil.getInfo("feilv",
							context);
					if (TextUtils.isEmpty(feilv)) {
						ViewUtils.makeToast(context, "请联系客服设置交易费率",
								1000);
						// With no stored fee rate the button is unchecked again, no pay type is
						// chosen, and feeRate and topFeeRate keep whatever values they had before.
						shuaka_rb.setChecked(false);
						paytype = "";
					} else {
						feeRate = feilv;
						topFeeRate = "0";
					}
				}
			}
		});
		wx_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					paytype = "weixin";
					iv_small_shoukuan
							.setImageResource(R.drawable.img_shoukuan_wx);
				}
			}
		});
		zfb_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					paytype = "zhifubao";
					iv_small_shoukuan
							.setImageResource(R.drawable.img_shoukuan_zfb);
				}
			}
		});
		wk_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					paytype = "wk";//快捷支付
					iv_small_shoukuan
							.setImageResource(R.drawable.img_shoukuan_wk);
				}
			}
		});
		ld_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					paytype = "luodi";//落地
					iv_small_shoukuan
							.setImageResource(R.drawable.img_shoukuan_wk);
				}
			}
		});

		// 计算器
		findViewById(R.id.calculator_one_menu).setOnClickListener(this);
		findViewById(R.id.calculator_two_menu).setOnClickListener(this);
		findViewById(R.id.calculator_three_menu).setOnClickListener(this);
		findViewById(R.id.calculator_four_menu).setOnClickListener(this);
		findViewById(R.id.calculator_five_menu).setOnClickListener(this);
		findViewById(R.id.calculator_six_menu).setOnClickListener(this);
		findViewById(R.id.calculator_seven_menu).setOnClickListener(this);
		findViewById(R.id.calculator_eight_menu).setOnClickListener(this);
		findViewById(R.id.calculator_nine_menu).setOnClickListener(this);
		findViewById(R.id.calculator_point_menu).setOnClickListener(this);
		findViewById(R.id.calculator_twozero_menu).setOnClickListener(this);
		findViewById(R.id.calculator_csign_menu).setOnClickListener(this);
		findViewById(R.id.calculator_zero_menu).setOnClickListener(this);
		// The confirm button shares onClick with the keypad keys, while the back row keeps its own
		// listener set above.
		confirmswipe.setOnClickListener(this);

		// Runs before any radio listener can fire, so it logs the initial values: an empty trade
		// type and a null fee rate.
		LogUtil.i(TAG, tradeType + " : " + feeRate);

	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		// Each digit key appends only while limitNumberLength reports room, then re-renders the
		// whole buffer through CommonUtils.format.
		switch (v.getId()) {
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(context);
			break;
		case R.id.calculator_seven_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("7");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}
			break;
		case R.id.calculator_four_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("4");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}
			break;
		case R.id.calculator_eight_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("8");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}

			break;
		case R.id.calculator_five_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("5");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}

			break;
		case R.id.calculator_nine_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("9");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}

			break;
		case R.id.calculator_six_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("6");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}

			break;
		case R.id.calculator_csign_menu: {
			// Backspace ignores an empty buffer; when the last character is the point, the point
			// and the character before it are both removed, so "12." becomes "1". This branch
			// renders with CommonUtils.format00 instead of format.
			if (calculator_num.length() >= 1) {
				if (calculator_num.charAt(calculator_num.length() - 1) == '.') {
					calculator_num.deleteCharAt(calculator_num.length() - 1);
					calculator_num.deleteCharAt(calculator_num.length() - 1);
				} else {
					calculator_num.deleteCharAt(calculator_num.length() - 1);
				}
				money_text.setText(CommonUtils.format00(calculator_num.toString()));
			}
		}
			break;
		case R.id.calculator_one_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("1");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}

			break;
		case R.id.calculator_zero_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("0");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}

			break;
		case R.id.calculator_two_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("2");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}

			break;
		case R.id.calculator_point_menu: {
			// The point needs at least one character before it and is accepted only once, so an
			// amount cannot start with "." and cannot gain a second point.
			if (calculator_num.length() > 0
					&& !calculator_num.toString().contains(".")) {
				calculator_num.append(".");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}
			break;
		case R.id.calculator_three_menu: {
			if (!limitNumberLength(calculator_num.length())) {
				calculator_num.append("3");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}
		}
			break;
		case R.id.calculator_twozero_menu: {
			// Two characters are added here, so the length is checked as if one were already
			// appended: "1234" is tested as 5 and passes, giving "123400"; "12345" is tested as 6
			// and is refused.
			if (!limitNumberLength(calculator_num.length() + 1)) {
				calculator_num.append("00");
				money_text.setText(CommonUtils.format(calculator_num.toString()));
			}

		}
			break;
		case R.id.confirm_ll:

			// isFastDoubleClick screens out a rapid second tap, so one confirm starts at most one
			// screen.
			if (!CommonUtils.isFastDoubleClick()) {

				// Validation works on the displayed text, not on calculator_num; an empty text or
				// exactly "0.00" stops here with a toast.
				String moneyVal = money_text.getText().toString();
				if (StringUtil.isEmpty(moneyVal) || "0.00".equals(moneyVal)) {
					ViewUtils.makeToast(context,
							getString(R.string.money_is_null), 1500);
					return;
				}
				if (TextUtils.isEmpty(paytype)) {
					ViewUtils.makeToast(context, "请选择支付方式", 1000);
					return;
				}
				// A stored isAuth of "0" blocks every pay type, because it is checked before the
				// branch on paytype.
				String isAuth = StorageCustomerInfo02Util.getInfo("isAuth",
						context);
				if (isAuth.equals("0")) {
					ViewUtils.makeToast(context, "没有信用卡认证，请先认证信用卡", 1000);
					return;
				}
				if (paytype.equals("shuaka")) {
					String price1 = CommonUtils.format(moneyVal);
					String my = CommonUtils.formatMoneyToFen(price1)
							.toString();
					int price = Integer.parseInt(my);
					// Only this path has a floor. With the amount in fen, as the comments below
					// state, 99.99 gives 9999 and is refused, while 100.00 gives 10000 and passes.
					if (price < 10000) {
						ViewUtils.makeToast(context,
								getString(R.string.money_is_100), 1500);
						return;
					}
					// Stores the display text, not the fen value, because ShowChoise reads this
					// field when the dialog item is tapped.
					this.moneyVal = moneyVal;
					ShowChoise();
				} else if (paytype.equals("weixin")) {
					//微信未开放
					if(wtype.equals("w2")){
						ViewUtils.makeToast(context, "暂未开放", 500);
						return;
					}
					String price = CommonUtils.format(moneyVal);
					String my = CommonUtils.formatMoneyToFen(price)
							.toString();
					// The weixin and zhifubao paths give PayActivity the same fen string and
					// "isUp" of "no", and differ only in the one-letter payType, "w" or "z".
					Intent weixin_intent = new Intent();
					weixin_intent.setClass(context,
							PayActivity.class);
					weixin_intent.putExtra("money", my);
					weixin_intent.putExtra("isUp", "no");
					weixin_intent.putExtra("payType", "w");
					startActivity(weixin_intent);
				} else if (paytype.equals("zhifubao")) {
					if(ztype.equals("z2")){
						ViewUtils.makeToast(context, "暂未开放", 500);
						return;
					}
					String price = CommonUtils.format(moneyVal);
					String my = CommonUtils.formatMoneyToFen(price)
							.toString();
					Intent zhifubao_intent = new Intent();
					zhifubao_intent.setClass(context,
							PayActivity.class);
					zhifubao_intent.putExtra("money", my);
					zhifubao_intent.putExtra("isUp", "no");
					zhifubao_intent.putExtra("payType", "z");
					startActivity(zhifubao_intent);
				} else if(paytype.equals("wk")){
					Intent intent = new Intent();
					String price = CommonUtils.format(moneyVal);
					String my = CommonUtils.formatMoneyToFen(price)
							.toString();
					intent.putExtra("money", my);//交易金额以分为单位
					intent.setClass(context, BindCardListActivity_.class);
					startActivity(intent);
				}else if(paytype.equals("luodi")){
					Intent intent = new Intent();
					String price = CommonUtils.format(moneyVal);
					String my = CommonUtils.formatMoneyToFen(price).toString();
					intent.putExtra("money", my);//交易金额以分为单位
					// Both "wk" and "luodi" open the same list screen; only this boolean extra
					// tells them apart.
					intent.putExtra("luodi", true);
					intent.setClass(context, BindCardListActivity_.class);
					startActivity(intent);
				}else {
					// Reached only for a non-empty paytype that no branch above recognises.
					ViewUtils.makeToast(context, "请选择支付方式", 1000);
					return;
				}
				// Runs only after a branch has started a screen, since every failing check returns
				// before this point.
				ViewUtils.overridePendingTransitionCome(context);

			}

			break;

		default:
			break;
		}

	}

	/**
	 * 展示结算方式
	 * 
	 */
	public void ShowChoise() {

		// Offers two settlement options; the tapped index, 0 or 1, travels as the string extra
		// "style" and is also stored under "ist0".
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("请选择结算方式");
		final String time = StorageCustomerInfo02Util.getInfo("time", context);
		// The first label embeds the stored "time" value, so what it shows depends on that
		// setting.
		final String options[] = { "T+0(秒到)(" + time + ")", "T+1(下一工作日到账)" };

		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(context, "选择的结算方式为：" + options[which],
						Toast.LENGTH_SHORT).show();

				String ist0 = which + "";
				Intent intent = new Intent(context, selectPoolActivity.class);
				intent.putExtra("style", ist0);
				// This is the field set in the confirm path, so selectPoolActivity receives
				// display text such as "150.00" rather than fen.
				intent.putExtra("money", moneyVal);
				intent.putExtra("tradetype", tradeType);// 交易类型
				intent.putExtra("feeRate", feeRate);// 最终费率
				intent.putExtra("topFeeRate", topFeeRate);// 封顶费率
				startActivity(intent);
				StorageCustomerInfoUtil.putInfo(context, "ist0", ist0);

			}
		});
		builder.show();
	}

	/**
	 * Returns true when nothing more may be added. Without a point, the length passed in must stay
	 * under 6, so "12345" may take one more digit but "123456" may not. With a point, it must stay
	 * under 9, so "123456.7" (length 8) may still take one more.
	 */
	private boolean limitNumberLength(int length) {
		boolean isReturn = true;
		// The point test reads the current buffer, not the length passed in, so the two-zero key
		// is judged by the same rule as single digits.
		if (new String(calculator_num).contains(".")) {
			if (length < 9) {
				isReturn = false;
			}
		} else {
			if (length < 6) {
				isReturn = false;
			}
		}
		return isReturn;

	}

	@Override
	public void onResume() {
		super.onResume();
		initMoneyShow();
	}

	/**
	 * 初始化显示的金额
	 */
	public void initMoneyShow() {
		// A fresh buffer on each resume clears any amount typed before leaving the screen; the
		// keypad handlers in onClick depend on this having run.
		calculator_num = new StringBuffer();
		money_text.setText(R.string.defaultnum);
	}

}
