/*
 * A fragment that works as a payment keypad. Digit buttons build an amount string in
 * calculator_num, which is shown formatted in money_text, and the radio buttons set paytype. On
 * confirm, the amount is checked and sent on by pay type: to PayActivity, to
 * BindCardListActivity_, or through a settlement dialog to selectPoolActivity. The four
 * two-character flags sliced from the stored "zhifutype" in onCreateView can block a pay type.
 * calculator_num is only created in onResume, so keypad clicks depend on onResume having run
 * first.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

/**
 * Hosts the keypad buttons as their shared click listener, so all digit and confirm taps arrive in
 * onClick.
 */
public class SwipeActivity extends Fragment implements android.view.View.OnClickListener {
	Activity context;
    ImageView iv_small_shoukuan;
    RadioButton shuaka_rb, zfb_rb, wx_rb, wk_rb,ld_rb;
    TextView money_text;
    private StringBuffer content = null;
    /**
     * Raw typed amount such as "12.5", without formatting. It is null until initMoneyShow runs
     * from onResume.
     */
    private StringBuffer calculator_num = null;

    private String tradeType = "";
    /**
     * Starts as "weixin", so confirm takes the WeChat branch until another option is checked. The
     * card listener may clear it to "" when no rate is stored.
     */
    private String paytype = "weixin";
    /**
     * Set only by the card option, and passed to selectPoolActivity along with topFeeRate.
     */
    private String feeRate;
    /**
     * stype, wtype, ztype and ktype are two-character slices of zhifutype. A slice equal to "s2",
     * "w2", "z2" or "k2" makes confirm show a toast instead of continuing that pay type.
     */
    private String stype;
    private String wtype;
    private String zhifutype;
    private String ztype;
    private String ktype;
    /**
     * Copy of the displayed amount taken on the card path only. The dialog callback reads it after
     * onClick has returned, which is why it is kept in a field.
     */
    private String moneyVal;

    private String topFeeRate;
    private String TAG = "SwipeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used by every listener and storage call below.
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swipe, null);
        // zhifutype must hold at least eight characters or the substring calls throw. For example,
        // "w1z2s1k1" would give wtype "w1", ztype "z2", stype "s1" and ktype "k1", which blocks
        // only Alipay.
        zhifutype = StorageCustomerInfo02Util.getInfo("zhifutype", context);

        wtype = zhifutype.substring(0, 2);
        ztype = zhifutype.substring(2, 4);
        stype = zhifutype.substring(4, 6);
        ktype = zhifutype.substring(6, 8);
        initData(view);
        return view;
    }


    void initData(View view) {
    	((TextView)view.findViewById(R.id.tv_title_des)).setText("收款");
        money_text = (TextView) view.findViewById(R.id.money);
        shuaka_rb = (RadioButton) view.findViewById(R.id.shuaka_rb);
        zfb_rb = (RadioButton) view.findViewById(R.id.zfb_rb);
        wx_rb = (RadioButton) view.findViewById(R.id.wx_rb);
        wk_rb = (RadioButton) view.findViewById(R.id.wk_rb);
        ld_rb=(RadioButton) view.findViewById(R.id.ld_rb);
        iv_small_shoukuan = (ImageView) view.findViewById(R.id.iv_small_shoukuan);
        ((TextView)view.findViewById(R.id.back_text)).setText("公告");
        view.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,NotificationListActivity_.class));
			}
		});
        // Picking card payment sets the trade type and loads the card fee rate from the other
        // storage util.
        shuaka_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    tradeType = "consume";
                    paytype = "shuaka";

                    String feilv = StorageCustomerInfoUtil.getInfo("feilv", context);

                    // With no stored rate the card option is unchecked again and no pay type is
                    // chosen. The re-fired callback has isChecked false and does nothing.
                    if (TextUtils.isEmpty(feilv)) {
                        ViewUtils.makeToast(context, "请联系客服设置交易费率", 1000);
                        shuaka_rb.setChecked(false);
                        paytype = "";

                    } else {
                        feeRate = feilv;
                        // The card path always sends a top fee rate of "0".
                        topFeeRate = "0";
                    }
                }

            }
        });

        wx_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    paytype = "weixin";
                    iv_small_shoukuan.setImageResource(R.drawable.img_shoukuan_wx);

                }
            }
        });

        zfb_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    paytype = "zhifubao";
                    iv_small_shoukuan.setImageResource(R.drawable.img_shoukuan_zfb);

                }
            }
        });

        wk_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    paytype = "wk";
                    iv_small_shoukuan.setImageResource(R.drawable.img_shoukuan_wk);


                }
            }
        });
        // Reuses the same image as the "wk" option.
        ld_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    paytype = "luodi";
                    iv_small_shoukuan.setImageResource(R.drawable.img_shoukuan_wk);


                }
            }
        });

        // Each of these buttons is handled by onClick below through this fragment.
        view.findViewById(R.id.calculator_one_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_two_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_three_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_four_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_five_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_six_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_seven_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_eight_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_nine_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_point_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_twozero_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_zero_menu).setOnClickListener(this);
        view.findViewById(R.id.confirm_ll).setOnClickListener(this);
        LogUtil.i(TAG, tradeType + " : " + feeRate);
        
        
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
        	ViewUtils.overridePendingTransitionBack(context);
    		break;
            // Every digit case appends only when limitNumberLength reports room left, then
            // reformats the whole buffer into money_text.
            case R.id.calculator_seven_menu:

                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("7");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));

                }
                break;

            case R.id.calculator_four_menu: {
                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("4");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));


                }

                break;
            }
            case R.id.calculator_eight_menu: {
                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("8");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }
                break;
            }
            case R.id.calculator_five_menu: {


                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("5");

                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }


                break;
            }
            case R.id.calculator_nine_menu: {

                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("9");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }


                break;
            }
            case R.id.calculator_six_menu: {
                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("6");

                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }
                break;
            }
            case R.id.calculator_one_menu: {

                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("1");

                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }

                break;
            }
            case R.id.calculator_zero_menu: {

                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("0");

                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }


                break;
            }

            case R.id.calculator_two_menu: {


                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("2");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));

                }
                break;
            }

            case R.id.calculator_point_menu: {

                // A point is accepted only once and never as the first character, so "." or "1.2."
                // cannot be typed.
                if (calculator_num.length() > 0 && !calculator_num.toString().contains(".")) {
                    calculator_num.append(".");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }
                break;

            }
            case R.id.calculator_three_menu: {

                if (!limitNumberLength(calculator_num.length())) {
                    calculator_num.append("3");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }
                break;


            }
            case R.id.calculator_twozero_menu: {

                // The length is checked as if one digit were already added, so both zeros must
                // fit. "12345" checks 6, which is not under 6, so the input is rejected even
                // though a single digit would still be accepted.
                if (!limitNumberLength(calculator_num.length() + 1)) {
                    calculator_num.append("00");
                    money_text.setText(CommonUtils.format(calculator_num.toString()));
                }


                break;
            }

            case R.id.confirm_ll:
                    // Repeated taps in quick succession are ignored so that one amount starts only
                    // one payment screen.
                    if (!CommonUtils.isFastDoubleClick()) {


                        // This local shadows the field of the same name. It reads the formatted
                        // display text, not calculator_num.
                        String moneyVal = money_text.getText().toString();

                        // An empty display or "0.00" goes to the money_is_null toast at the
                        // bottom.
                        if (!StringUtil.isEmpty(moneyVal) && !("0.00").equals(moneyVal)) {

                                                   
                            if (TextUtils.isEmpty(paytype)) {
                                ViewUtils.makeToast(context, "请选择支付方式", 1000);
                                return;
                            }

                            String isAuth = StorageCustomerInfo02Util.getInfo("isAuth", context);
                            
                            // This check applies to every pay type before any branch is taken.
                            if (isAuth.equals("0")) {
                                ViewUtils.makeToast(context, "没有信用卡认证，请先认证信用卡", 1000);
                                return;
                            }


                            if (paytype.equals("shuaka")) {


                                if (stype.equals("s2")) {
                                    ViewUtils.makeToast(context, "暂未开放", 500);
                                    return;
                                }
                                String price1 = CommonUtils.format(moneyVal);
                                String my = CommonUtils.formatMoneyToFen(price1).toString();
                                // The value from formatMoneyToFen is parsed as an int and must be
                                // at least 10000, otherwise a toast is shown and nothing opens.
                                int price = Integer.parseInt(my);
                                if (price < 10000) {
                                    ViewUtils.makeToast(context, getString(R.string.money_is_100), 1500);
                                    return;
                                }
                                // Stored so the settlement dialog's click handler can send it as
                                // the "money" extra.
                                this.moneyVal = moneyVal;

                                // The card path shows a choice dialog instead of starting an
                                // activity directly. The screen change happens in the dialog's
                                // callback.
                                ShowChoise();


                            } else if (paytype.equals("weixin")) {

                                if (wtype.equals("w2")) {
                                    ViewUtils.makeToast(context, "暂未开放", 500);
                                    return;
                                }

                                String price = CommonUtils.format(moneyVal);
                                String my = CommonUtils.formatMoneyToFen(price).toString();
                                Intent weixin_intent = new Intent();
                                // WeChat and Alipay share PayActivity. The "payType" extra
                                // ("w" or "z") tells them apart.
                                weixin_intent.setClass(context, PayActivity.class);
                                weixin_intent.putExtra("money", my);
                                weixin_intent.putExtra("isUp", "no");
                                weixin_intent.putExtra("payType", "w");
                                startActivity(weixin_intent);

                            } else if (paytype.equals("zhifubao")) {

                                if (ztype.equals("z2")) {
                                    ViewUtils.makeToast(context, "暂未开放", 500);
                                    return;
                                }

                                String price = CommonUtils.format(moneyVal);
                                String my = CommonUtils.formatMoneyToFen(price).toString();
                                Intent zhifubao_intent = new Intent();
                                zhifubao_intent.setClass(context, PayActivity.class);
                                zhifubao_intent.putExtra("money", my);
                                zhifubao_intent.putExtra("isUp", "no");
                                zhifubao_intent.putExtra("payType", "z");
                                startActivity(zhifubao_intent);

                            } else if (paytype.equals("wk")) {

                                // Apart from the flag check, "wk" and "luodi" both open
                                // BindCardListActivity_. Only the luodi branch adds the boolean
                                // "luodi" extra, and it has no open/closed flag.
                                if (ktype.equals("k2")) {
                                    ViewUtils.makeToast(context, "暂未开放", 500);
                                    return;
                                }

                                Intent intent = new Intent();

                                String price = CommonUtils.format(moneyVal);
                                String my = CommonUtils.formatMoneyToFen(price).toString();
                                intent.putExtra("money", my);
                                intent.setClass(context, BindCardListActivity_.class);
                                startActivity(intent);
                            } else if (paytype.equals("luodi")) {


                                Intent intent = new Intent();

                                String price = CommonUtils.format(moneyVal);
                                String my = CommonUtils.formatMoneyToFen(price).toString();
                                intent.putExtra("money", my);
                                intent.putExtra("luodi",true);
                                intent.setClass(context, BindCardListActivity_.class);
                                startActivity(intent);

                            }else {

                                ViewUtils.makeToast(context, "请选择支付方式", 1000);
                                return;
                            }
                            // Runs after every branch that did not return, including the card path
                            // after its dialog is shown.
                            ViewUtils.overridePendingTransitionCome(context);
                        } else {

                            ViewUtils.makeToast(context, getString(R.string.money_is_null), 1500);
                        }

                    }



                break;

            default:
                break;
        }
    }

    /**
     * Builds a two-item list dialog. The tapped index, 0 or 1, becomes the "style" extra for
     * selectPoolActivity and is also saved under "ist0".
     */
    public void ShowChoise() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择结算方式");

        // The stored "time" text is appended to the first option's label.
        String time = StorageCustomerInfo02Util.getInfo("time", context);

        // settlement options: T+0 (index 0) or T+1 (index 1)
        String[] options = {"T+0(秒到)" + "(" + time + ")", "T+1(下一工作日到账)"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(context, "选择的结算方式为：" + options[which], Toast.LENGTH_SHORT).show();
                // The index as a string: "0" for the first option and "1" for the second.
                String ist0 = which + "";
                Intent intent = new Intent(context, selectPoolActivity.class);
                intent.putExtra("style", ist0);
                intent.putExtra("money", moneyVal);
                intent.putExtra("tradetype", tradeType);
                intent.putExtra("feeRate", feeRate);
                intent.putExtra("topFeeRate", topFeeRate);
                startActivity(intent);

                // Saved after the activity is started, so a later screen reading "ist0" sees this
                // choice.
                StorageCustomerInfoUtil.putInfo(context, "ist0", ist0);

            }
        });
        builder.show();
    }

    /**
     * Returns true when the buffer is full. Without a point the limit is 6 characters; with a
     * point it is 9. For example, "123456" (6) is full, while "123.45" (6 < 9) still accepts
     * input.
     */
    private boolean limitNumberLength(int length) {

        boolean flag = true;
        if (new String(calculator_num).contains(".")) {

            if (length < 9) {
                flag = false;
            }

        } else {

            if (length < 6) {
                flag = false;
            }

        }


        return flag;
    }


    @Override
    public void onResume() {

        super.onResume();
        // Clears the amount on every resume, so coming back from a payment screen starts from the
        // default display.
        initMoneyShow();

    }

    public void initMoneyShow() {
        // A fresh buffer also makes keypad clicks safe after onCreateView, because the buffer does
        // not exist before this call.
        calculator_num = new StringBuffer();
        money_text.setText(R.string.defaultnum);
    }

}
