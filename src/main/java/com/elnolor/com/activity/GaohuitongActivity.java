/*
 * Collects a cardholder's name, ID number, bank name, card number, phone, expiry date and CVV,
 * asks the server for a verification code, then submits the binding together with that code.
 * onCreate binds the views, registers this activity as click listener and calls init, which
 * prefills the fields from a serialized BindCard extra. The code button validates the inputs and
 * calls sendCheckCode. A success reply stores field "31" in chuanzhi and starts a 60-second
 * countdown through toast and time. The submit button repeats the checks, also requires a code,
 * and calls sendtijiao, which sends chuanzhi back. Both requests POST to the same endpoint, and
 * field "64" is computed over the other fields.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GaohuitongActivity extends BaseActivity implements View.OnClickListener{
    TextView backText;

    LinearLayout llBack;

    RelativeLayout title;

    EditText etName;

    EditText etCardNumber;

    EditText etBankName;

    ImageView ivItemRight;

    EditText etBankNumber;

    EditText etPhoneNumber;

    EditText etStatement;

    EditText etPayment;

    EditText checkCode;

    Button btGetCheckCode;

    EditText etMoney;

    Button btSubmit;

    TextView tvTitleDes;

    TextView tvRight;

    TextView tvMoney;

    TextView tvAccountName;

    TextView tvCardNumber;

    TextView tvBankName;

    TextView tvBankNumber;

    LinearLayout llSubmit;

    LinearLayout llBankName;

    LinearLayout cvvLl;

    LinearLayout expandLl;

    LinearLayout llCheckCode;

    LinearLayout llMoney;
    /**
     * Set from the inputs when the code button is pressed and used only for validation there; both
     * requests read the EditTexts directly.
     */
    private String bank_number;
    private String phone_lianxi_number;
    /**
     * Created anew by time() after each successful code request, and cancelled on the UI thread
     * once the countdown reaches zero.
     */
    Timer  timer;
    /**
     * Seconds left in the countdown; time() resets it to 60 and each tick's posted Runnable
     * decrements it.
     */
    int time=60;
    /**
     * Read from the intent extra "bindCard"; its id is sent as field "37" in both requests.
     */
    BindCard bindCard;
    /**
     * Value of field "31" from a successful code reply, sent back as field "31" on submit, or a
     * single space when it is empty or was never received.
     */
    private String chuanzhi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaohuitong);


        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        etName = (EditText) findViewById(R.id.et_name);
        tvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        etCardNumber = (EditText) findViewById(R.id.et_card_number);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        ivItemRight = (ImageView) findViewById(R.id.iv_item_right);
        llBankName = (LinearLayout) findViewById(R.id.ll_bank_name);
        tvBankNumber = (TextView) findViewById(R.id.tv_bank_number);
        etBankNumber = (EditText) findViewById(R.id.et_bank_number);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etStatement = (EditText) findViewById(R.id.et_statement);
        cvvLl = (LinearLayout) findViewById(R.id.cvv_ll);
        etPayment = (EditText) findViewById(R.id.et_payment);
        expandLl = (LinearLayout) findViewById(R.id.expand_ll);
        checkCode = (EditText) findViewById(R.id.check_code);
        btGetCheckCode = (Button) findViewById(R.id.bt_get_check_code);
        llCheckCode = (LinearLayout) findViewById(R.id.ll_check_code);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        etMoney = (EditText) findViewById(R.id.et_money);
        llMoney = (LinearLayout) findViewById(R.id.ll_money);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        llSubmit = (LinearLayout) findViewById(R.id.ll_submit);
        backText = (TextView) findViewById(R.id.back_text);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tvTitleDes = (TextView) findViewById(R.id.tv_title_des);
        tvRight = (TextView) findViewById(R.id.tv_right);
        title = (RelativeLayout) findViewById(R.id.title);
        ImageView back=(ImageView)findViewById(R.id.back);


        btSubmit.setOnClickListener(this);
        llSubmit.setOnClickListener(this);
        btGetCheckCode.setOnClickListener(this);
        llBack.setOnClickListener(this);
        // Both the back image and the ll_back container end up in the same finish() branch of
        // onClick.
        back.setOnClickListener(this);
        // init must run after the views are found because it writes into the EditTexts.
        init();
    }
    private void init() {
        TextView title=(TextView)findViewById(R.id.tv_title_des);
        title.setText("高汇通绑定");
        // A null extra leaves every field empty for manual entry; cvn fills etStatement and
        // expdate fills etPayment, which the CVV and expiry checks in onClick read.
        bindCard = (BindCard)getIntent().getSerializableExtra("bindCard");
        if (bindCard != null) {
            etName.setText(bindCard.getBankAccountName());
            etCardNumber.setText(bindCard.getIdCardNumber());
            etBankName.setText(bindCard.getBankName());
            etBankNumber.setText(bindCard.getBankAccount());
            etPhoneNumber.setText(bindCard.getBankPhone());
            etStatement.setText(bindCard.getCvn());
            etPayment.setText(bindCard.getExpdate());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_check_code:
                // 校验输入后请求发送验证码
                String name = etName.getText().toString();
                String card_number = etCardNumber.getText().toString();
                String bank_name = etBankName.getText().toString();
                bank_number = etBankNumber.getText().toString();
                phone_lianxi_number = etPhoneNumber.getText().toString();
                // Checks run in order and stop at the first failure with a toast, so no request is
                // sent; a true result from Utils.checkNameChinese rejects the name.
                if (Utils.checkNameChinese(name)) {
                    ViewUtils.makeToast(this, "请输入中文姓名", 1000);
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ViewUtils.makeToast(this, "姓名不能为空", 1000);
                    return;
                }
                // Names must be 2 to 8 characters long: a 2-character name passes, while a
                // 1-character or 9-character name is rejected.
                if (name.length() <= 1) {
                    ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
                    return;
                }
                if (name.length() > 8) {
                    ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
                    return;
                }
                if (TextUtils.isEmpty(card_number)) {
                    ViewUtils.makeToast(this, "身份证号不能为空", 1000);
                    return;
                }

                if (TextUtils.isEmpty(bank_number)) {
                    ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
                    return;
                }

                if (TextUtils.isEmpty(phone_lianxi_number)) {
                    ViewUtils.makeToast(this, "手机号不能为空", 1000);
                    return;
                }
                // Card number length must be 6 to 20 characters; its content is not checked here.
                if (bank_number.length() < 6) {
                    ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
                    return;
                }
                if (bank_number.length() > 20) {
                    ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
                    return;
                }

                if (TextUtils.isEmpty(bank_name)) {
                    ViewUtils.makeToast(this, "银行名称不能为空", 1000);
                    return;
                }
                String bankCode = MyApplication.bankNameList.get(bank_name);
                // A result of -1 from getConnectedType means no network; empty-field messages take
                // priority because they are checked first.
                if (CommonUtils.getConnectedType(this) == -1) {
                    ViewUtils.makeToast(this, getString(R.string.nonetwork), 1500);
                    return;
                }
                if (TextUtils.isEmpty(etPayment.getText())) {
                    ViewUtils.makeToast(this, "有效期不能为空", 1000);
                    return;
                }
                if (TextUtils.isEmpty(etStatement.getText())) {
                    ViewUtils.makeToast(this, "CVV不能为空", 1000);
                    return;
                }
                // The phone format check applies only while the button shows its idle label. An
                // 11-character value starting with "1" passes, while a 10-character value or one
                // starting with "2" is rejected.
                if ("获取验证码".equals(btGetCheckCode.getText().toString())) {
                    String phoneValue = etPhoneNumber.getText().toString();
                    if (phoneValue.length() != 11 || !phoneValue.substring(0, 1).equals("1")) {
                        ViewUtils.makeToast(this, "请输入正确的手机号", 1000);
                        return;
                    }
                }
                // Stays disabled until one of sendCheckCode's listeners re-enables it, so a second
                // tap cannot start a parallel request.
                btGetCheckCode.setEnabled(false);
                sendCheckCode(bindCard);
                break;
            case R.id.back:
            case R.id.ll_back:
                finish();
                break;
            // Same checks as the code button except the phone format check, plus a required
            // verification code.
            case R.id.bt_submit:
                if (Utils.checkNameChinese(etName.getText().toString())) {
                    ViewUtils.makeToast(this,"请输入中文姓名", 1000);
                    return;

                }
                if(TextUtils.isEmpty(etName.getText().toString())){
                    ViewUtils.makeToast(this,"姓名不能为空", 1000);
                    return;
                }
                if(etName.getText().toString().length()<=1){
                    ViewUtils.makeToast(this,"姓名长度最少为2位", 1000);
                    return;
                }
                if(etName.getText().toString().length()>8){
                    ViewUtils.makeToast(this,"姓名长度不能超过8位", 1000);
                    return;
                }
                if(TextUtils.isEmpty(etCardNumber.getText().toString())){
                    ViewUtils.makeToast(this,"身份证号不能为空", 1000);
                    return;
                }
                if(TextUtils.isEmpty(etBankNumber.getText().toString())){
                    ViewUtils.makeToast(this,"银行卡号不能为空", 1000);
                    return;
                }
                if(TextUtils.isEmpty(etPhoneNumber.getText().toString())){
                    ViewUtils.makeToast(this,"手机号不能为空", 1000);
                    return;
                }
                if (etBankNumber.getText().toString().length() < 6) {
                    ViewUtils.makeToast(this,"请输入正确的银行卡号", 1000);
                    return;
                }
                if (etBankNumber.getText().toString().length() > 20) {
                    ViewUtils.makeToast(this,"银行卡号不得超过20位", 1000);
                    return;
                }

                if(TextUtils.isEmpty(etBankName.getText().toString())){
                    ViewUtils.makeToast(this,"银行名称不能为空", 1000);
                    return;
                }

                if(CommonUtils.getConnectedType(this) == -1){
                    ViewUtils.makeToast(this, getString(R.string.nonetwork),1500);
                    return;
                }

                if(TextUtils.isEmpty(etPayment.getText())){
                    ViewUtils.makeToast(this, "有效期不能为空", 1000);
                    return;
                }
                if(TextUtils.isEmpty(etStatement.getText())){
                    ViewUtils.makeToast(this, "CVV不能为空", 1000);
                    return;
                }
                if(TextUtils.isEmpty(checkCode.getText())){
                    ViewUtils.makeToast(this, "验证码不能为空", 1000);
                    return;
                }
                // Both response listeners in sendtijiao re-enable it.
                btSubmit.setEnabled(false);
                //开始提交卡片信息
                sendtijiao(bindCard);
                break;
        }
    }
    /**
     * Shows the loading dialog and queues the request; Volley delivers the listeners on the main
     * thread, where they dismiss the dialog and re-enable the button.
     */
    private void sendCheckCode(final BindCard bindCard){
        loadingDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST ,Constant.getServerUrl() + "lly-posp-proxy/request.app?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        btGetCheckCode.setEnabled(true);
                        loadingDialog.dismiss();
                        if(response==null)
                            ViewUtils.makeToast(context, "数据异常", 1000);
                        else {
                            try {
                                JSONObject object = new JSONObject(response);
                                // Field "39" carries the result code. If the key is missing, get
                                // throws JSONException and the parse-error toast is shown.
                                String code = (String) object.get("39");
                                if("00".equals(code)){
                                    // Field "31" is optional; when it is absent, chuanzhi keeps
                                    // whatever value it had before.
                                    if(object.has("31")){
                                        chuanzhi = (String) object.get("31");
                                    }

                                    ViewUtils.makeToast(GaohuitongActivity.this, "验证码发送成功", 1500);
                                    // "00" routes toast into time(), which starts the countdown.
                                    toast("00");

                                }else{
                                    // Any other code is shown as-is and the activity closes,
                                    // discarding the entered data.
                                    ViewUtils.makeToast(GaohuitongActivity.this, code, 1000);
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ViewUtils.makeToast(GaohuitongActivity.this, "数据解析异常", 1000);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btGetCheckCode.setEnabled(true);
                loadingDialog.dismiss();
                ViewUtils.makeToast(GaohuitongActivity.this, "系统异常", 1000);

            }
        }
        ){

            // Volley calls this when it builds the body, so the fields are read at send time, not
            // at click time. Field "64" is computed last from the map holding all other entries,
            // so any new field must be put before it.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String > params=new HashMap<String, String>();
                params.put("0", "0700");
                params.put("3", "490007");
                params.put("37", bindCard.getId());
                params.put("41", etBankNumber.getText().toString());
                params.put("42", etCardNumber.getText().toString());
                params.put("43", etName.getText().toString());
                params.put("46", etPhoneNumber.getText().toString());
                params.put("47", etPayment.getText().toString());
                params.put("48", etStatement.getText().toString());
                params.put("49", "02");
                params.put("50", StorageCustomerInfo02Util.getInfo("merchantId",context));
                params.put("59", Constant.VERSION);
                params.put("64", Constant.getMacDatabyString(params));
                return params;
            }
        } ;
        //超时加载设置
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));

        newRequestQueue.add(request);
    }


    /**
     * Dispatches on message: "00" starts the countdown, "01" is one timer tick, and anything else
     * is shown as a toast. Ticks run on the Timer thread, so view changes are posted with
     * runOnUiThread.
     */
    void toast(String message) {
        if("00".equals(message)) {
            time();
        }else if("01".equals(message)){
            // At zero the timer is cancelled and the button gets back the exact idle label that
            // onClick compares against before checking the phone.
            if (time==0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        btGetCheckCode.setText("获取验证码");
                        btGetCheckCode.setClickable(true);
                        btGetCheckCode.setPressed(false);
                    }
                });

            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: after time() sets 60, the first tick at 1 s shows 60 and leaves
                        // 59. After 60 ticks time is 0, and the 61st tick restores the button.
                        btGetCheckCode.setText((time)+"秒后可重新发送");
                        btGetCheckCode.setClickable(false);
                        btGetCheckCode.setPressed(true);
                        time--;
                    }
                });

            }
        }else{
            ViewUtils.makeToast(this,message,1500);
        }
    }

    /**
     * Schedules a tick every second after a 1-second delay; the closing notice falls through to
     * toast's default branch.
     */
    void time() {
        timer = new Timer();
        time=60;
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                toast("01");
            }
        };
        timer.schedule(task, 1000, 1000);
        toast("验证码已发送，60秒内有效，请注意查收");
    }


    /**
     * Submits the binding with the entered code, using the same loading-dialog and button-enabling
     * pattern as sendCheckCode.
     */
    private void sendtijiao(final BindCard bindCard){
        loadingDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST ,Constant.getServerUrl() + "lly-posp-proxy/request.app?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loadingDialog.dismiss();
                        btSubmit.setEnabled(true);
                        if(response==null)
                            ViewUtils.makeToast(context, "数据异常", 1000);
                        else {
                            try {
                                JSONObject object = new JSONObject(response);
                                String code = (String) object.get("39");
                                // getErrorHint maps the result code to a message; an empty hint
                                // falls back to the raw code. Unlike the code request, a failure
                                // keeps the activity open so the user can retry.
                                String hint = MyApplication.getErrorHint(code);
                                if("00".equals(code)){
                                    ViewUtils.makeToast(GaohuitongActivity.this, "信用卡绑定成功", 1500);
                                    // Success leaves the screen through the same helper that
                                    // H5Activity uses for its back button.
                                    ViewUtils.overridePendingTransitionBack(context);
                                }else{
                                    if(!TextUtils.isEmpty(hint)){
                                        ViewUtils.makeToast(GaohuitongActivity.this, hint, 1000);
                                    }else{
                                        ViewUtils.makeToast(GaohuitongActivity.this, code, 1000);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The server-error text has no special meaning to toast, so it is
                                // only displayed.
                                toast(getString(R.string.server_error));
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                btSubmit.setEnabled(true);
                toast(getString(R.string.server_error));
            }
        }
        ){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String > params=new HashMap<String, String>();
                params.put("0", "0700");
                params.put("3", "490008");
                // Sends a single space rather than an empty value when no "31" was received.
                params.put("31", TextUtils.isEmpty(chuanzhi) ? " " : chuanzhi);
                params.put("37", bindCard.getId());
                params.put("41", etBankNumber.getText().toString());
                params.put("42", etCardNumber.getText().toString());
                params.put("43", etName.getText().toString());
                params.put("46", etPhoneNumber.getText().toString());
                params.put("47", etPayment.getText().toString());
                params.put("48", etStatement.getText().toString());
                params.put("49", "02");
                params.put("50", StorageCustomerInfo02Util.getInfo("merchantId",context));
                params.put("51", checkCode.getText().toString());
                params.put("59", Constant.VERSION);
                params.put("64", Constant.getMacDatabyString(params));
                return params;
            }
        } ;
        //超时加载设置
        request.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                1,
                1.0f));

        newRequestQueue.add(request);
    }
}
