/*
 * Binds a bank card through a two-step server exchange, with the form prefilled from intent extras
 * and stored customer info. When category is "0", which is also the default, a verification code
 * is required. getCode sends the card details, stores the returned order number in orderNo and
 * starts a 60-second countdown that the handler drives once per second. submit then sends the same
 * details with the code and orderNo. On success it either finishes or opens an H5 page at the URL
 * the server returns, and posts a "refreshLookData" event. Each request builds its form as
 * numbered keys and ends with a MAC entry computed over the others.
 */
package com.elnolor.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑卡界面
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form fields; most are filled in initView from intent extras, while et_card_number and
     * et_name come from stored customer info.
     */
    private EditText et_bank_number, et_card_number, et_phone_number,
            et_name, et_expiryDate, et_statement, et_confirmCode, et_bank_name;
    private Button bt_getConfirmCode, bt_submit;
    /**
     * Seconds left on the code countdown; set to 60 by CountdownCode and decremented once per
     * handler tick.
     */
    private int Countdown_time;
    private LinearLayout layout_code;
    /**
     * Taken from intent extras and sent as keys 49 and 37; an empty bindId is sent as "0" in both
     * requests.
     */
    String type, bindId;
    private String cvn, bankAccount, phone, expiryDay, bankname;
    /**
     * category decides whether the verification-code step applies; the other three only prefill
     * their edit texts.
     */
    private String category, limit, billDay, payDay;
    private EditText et_limit;
    private EditText et_billDay;
    private EditText et_payDay;
    /**
     * Set only when getCode gets a "00" reply, so it stays null until then; submit refuses to run
     * without it when the code layout is shown.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        initView();
    }

    private void initView() {
        // A missing or empty "category" extra becomes "0", so the code step is shown unless the
        // caller passes another value.
        category = TextUtils.isEmpty(getIntent().getStringExtra("category")) ? "0" : getIntent().getStringExtra("category");
        bindId = getIntent().getStringExtra("bindId");
        type = getIntent().getStringExtra("type");
        bankAccount = getIntent().getStringExtra("bankAccount");
        expiryDay = getIntent().getStringExtra("expiryDay");
        cvn = getIntent().getStringExtra("cvn");
        phone = getIntent().getStringExtra("phone");
        limit = getIntent().getStringExtra("limit");
        billDay = getIntent().getStringExtra("billDay");
        payDay = getIntent().getStringExtra("payDay");
        bankname = getIntent().getStringExtra("bankname");
        et_limit = (EditText) findViewById(R.id.et_limit);
        et_billDay = (EditText) findViewById(R.id.et_billDay);
        et_payDay = (EditText) findViewById(R.id.et_payDay);
        et_limit.setText(limit);
        et_billDay.setText(billDay);
        et_payDay.setText(payDay);
        ((TextView) findViewById(R.id.tv_title_des)).setText("绑卡");
        et_bank_number = (EditText) findViewById(R.id.et_bank_number);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_expiryDate = (EditText) findViewById(R.id.et_expiryDate);
        et_statement = (EditText) findViewById(R.id.et_statement);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_confirmCode = (EditText) findViewById(R.id.et_confirmCode);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        bt_getConfirmCode = (Button) findViewById(R.id.bt_getConfirmCode);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        bt_getConfirmCode.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // Identity number and account name come from stored customer info, not from the intent
        // like the other card fields.
        et_card_number.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", this));
        et_name.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", this));
        et_bank_number.setText(bankAccount);
        et_expiryDate.setText(expiryDay);
        et_statement.setText(cvn);
        et_phone_number.setText(phone);
        et_bank_name.setText(bankname);
        layout_code = (LinearLayout) findViewById(R.id.layout_code);
        // The code row is hidden for any category other than "0", and submit then skips both code
        // checks.
        if (showCodeLayout()) {
            layout_code.setVisibility(View.VISIBLE);
        } else {
            layout_code.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the layout visibility, the code and orderNo checks in onClick, and the value of key
     * 41 in submit, so these three always agree.
     */
    private boolean showCodeLayout() {
        return TextUtils.equals("0", category);
    }

    /**
     * 获取验证码
     *
     * @param phone_number
     * @param bank_number
     * @param card_number
     * @param name
     * @param statement
     * @param expiryDate
     */
    private void getCode(final String phone_number, final String bank_number,
                         final String card_number, final String name,
                         final String statement, final String expiryDate) {
        // Both requests post to the same endpoint and are told apart by the value under key 3.
        final String url = Constant.getServerUrl() + "posp-proxy/request.app?";
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The button is re-enabled before parsing; on a "00" reply CountdownCode
                        // disables it again straight away.
                        bt_getConfirmCode.setClickable(true);
                        loadingDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A reply without key 39, or one that is not valid JSON, throws
                            // JSONException and lands in the catch below.
                            String result = (String) obj.get("39");
                            if ("00".equals(result)) {
                                // The countdown starts before key 31 is read, so a "00" reply
                                // missing that key leaves the countdown running and orderNo unset.
                                CountdownCode();// 倒计时60秒
                                ViewUtils.makeToast(context, "发送验证码成功", 1000);
                                orderNo = (String) obj.get("31");
                            } else {
                                // On failure the raw result value itself is shown as the toast
                                // text.
                                ViewUtils.makeToast(context, result, 1000);
                            }
                        } catch (JSONException e) {
                            // JSON解析异常
                            e.printStackTrace();
                            ViewUtils.makeToast(context, "数据异常！", 1000);
                            bt_getConfirmCode.setClickable(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 回调失败
                loadingDialog.dismiss();
                ViewUtils.makeToast(context, "系统异常", 1000);
                // Re-enabled so a failed network call never leaves the button dead.
                bt_getConfirmCode.setClickable(true);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // post请求参数
                HashMap<String, String> map = new HashMap<String, String>();
                // Volley calls getParams when it builds the body, so limit, bill day and pay day
                // are read from the edit texts again here rather than taken from the values
                // checked in onClick.
                map.put("0", "0700");
                map.put("3", "490007");
                map.put("5", et_limit.getText().toString());
                map.put("6", et_billDay.getText().toString());
                map.put("7", et_payDay.getText().toString());
                if (bindId.isEmpty()) {
                    map.put("37", "0");// 绑定ID
                } else {
                    map.put("37", bindId);// 绑定ID
                }
                map.put("41", bank_number);// 银行卡号
                map.put("42", card_number);
                map.put("43", name);
                map.put("46", phone_number);
                map.put("47", expiryDate);
                map.put("48", statement);
                map.put("49", type);
                map.put("50", StorageCustomerInfo02Util.getInfo("merchantId", context));// 商户号
                map.put("59", Constant.VERSION);
                // The MAC is computed from the entries already in the map, so it must be the last
                // put; any entry added after this line would not be covered by it.
                map.put("64", Constant.getMacDatabyString(map));
                return map;
            }
        };
        // 超过60秒不连接则视为超时
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // Zero retries with a 60000 ms timeout means a slow server gives exactly one error
        // callback, which re-enables the button.
        newRequestQueue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {
        // All fields are read on every click, including back, even though only the two button
        // cases use them.
        String name = et_name.getText().toString();
        String card_number = et_card_number.getText().toString();
        String bank_number = et_bank_number.getText().toString();
        String phone_lianxi_number = et_phone_number.getText().toString();
        String statement = et_statement.getText().toString();
        // Slashes are stripped before sending, so an expiry typed as 12/25 is sent as 1225.
        String expiryDate = et_expiryDate.getText().toString().replace("/", "");
        String limitInput = et_limit.getText().toString();
        String billDayInput = et_billDay.getText().toString();
        String payDayInput = et_payDay.getText().toString();

        switch (v.getId()) {
            case R.id.bt_getConfirmCode:
                // Checks run in order and only the first failure is toasted; no request is sent
                // until every check passes.
                if (Utils.checkNameChinese(name)) {
                    ViewUtils.makeToast(this, "请输入中文姓名", 1000);
                } else if (TextUtils.isEmpty(name)) {
                    ViewUtils.makeToast(this, "姓名不能为空", 1000);
                } else if (name.length() <= 1) {
                    ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
                } else if (name.length() > 8) {
                    ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
                } else if (TextUtils.isEmpty(card_number)) {
                    ViewUtils.makeToast(this, "身份证号不能为空", 1000);
                } else if (TextUtils.isEmpty(bank_number)) {
                    ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
                } else if (TextUtils.isEmpty(phone_lianxi_number)) {
                    ViewUtils.makeToast(this, "手机号不能为空", 1000);
                } else if (bank_number.length() < 6) {
                    ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
                } else if (bank_number.length() > 20) {
                    ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
                } else {
                    // getConnectedType returning -1 is treated as no connection, and the request
                    // is skipped.
                    if (CommonUtils.getConnectedType(context) == -1) {
                        ViewUtils.makeToast(context, getString(R.string.nonetwork), 1500);

                    } else if (TextUtils.isEmpty(expiryDate)) {
                        ViewUtils.makeToast(this, "有效期不能为空", 1000);
                    } else if (TextUtils.isEmpty(statement)) {
                        ViewUtils.makeToast(this, "CVV不能为空", 1000);
                    } else if (TextUtils.isEmpty(limitInput)) {
                        ViewUtils.makeToast(this, "额度不能为空", 1000);
                    } else if (TextUtils.isEmpty(billDayInput)) {
                        ViewUtils.makeToast(this, "账单日不能为空", 1000);
                    } else if (TextUtils.isEmpty(payDayInput)) {
                        ViewUtils.makeToast(this, "还款日不能为空", 1000);
                    } else {
                        // The stripped expiry and the untrimmed text of the other fields are
                        // passed on.
                        getCode(phone_lianxi_number, bank_number, card_number, name, statement, expiryDate);
                    }
                }
                break;
            case R.id.bt_submit:
                // Only the code is trimmed; the other fields are sent as typed.
                String code = et_confirmCode.getText().toString().trim();
                if (Utils.checkNameChinese(name)) {
                    ViewUtils.makeToast(this, "请输入中文姓名", 1000);
                } else if (TextUtils.isEmpty(name)) {
                    ViewUtils.makeToast(this, "姓名不能为空", 1000);
                } else if (name.length() <= 1) {
                    ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
                } else if (name.length() > 8) {
                    ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
                } else if (TextUtils.isEmpty(card_number)) {
                    ViewUtils.makeToast(this, "身份证号不能为空", 1000);
                } else if (TextUtils.isEmpty(bank_number)) {
                    ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
                } else if (TextUtils.isEmpty(phone_lianxi_number)) {
                    ViewUtils.makeToast(this, "手机号不能为空", 1000);
                } else if (bank_number.length() < 6) {
                    ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
                } else if (bank_number.length() > 20) {
                    ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
                } else {
                    if (CommonUtils.getConnectedType(context) == -1) {
                        ViewUtils.makeToast(context, getString(R.string.nonetwork), 1500);

                    } else if (TextUtils.isEmpty(limitInput)) {
                        ViewUtils.makeToast(this, "额度不能为空", 1000);
                    } else if (TextUtils.isEmpty(billDayInput)) {
                        ViewUtils.makeToast(this, "账单日不能为空", 1000);
                    } else if (TextUtils.isEmpty(payDayInput)) {
                        ViewUtils.makeToast(this, "还款日不能为空", 1000);
                    } else if (TextUtils.isEmpty(expiryDate)) {
                        ViewUtils.makeToast(this, "有效期不能为空", 1000);
                    } else if (TextUtils.isEmpty(statement)) {
                        ViewUtils.makeToast(this, "CVV不能为空", 1000);
                    } else if (showCodeLayout() && TextUtils.isEmpty(code)) {
                        ViewUtils.makeToast(this, "验证码不能为空", 1000);
                    } else if (showCodeLayout() && null == orderNo) {
                        ViewUtils.makeToast(this, "请先获取验证码", 1000);
                    } else {
                        submit(phone_lianxi_number, bank_number, card_number, name, statement, expiryDate, code);

                    }
                }
                break;
            case R.id.ll_back:
                // Closes the screen; handler messages still pending are cleared in onDestroy.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 提交信息
     *
     * @param phone_number
     * @param bank_number
     * @param card_number
     * @param name
     * @param statement
     * @param expiryDate
     * @param code
     */
    private void submit(final String phone_number, final String bank_number,
                        final String card_number, final String name,
                        final String statement, final String expiryDate,
                        final String code) {

        String url = Constant.getServerUrl() + "posp-proxy/request.app?";
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // No button state is touched here, because submit never disables anything
                        // while it waits.
                        loadingDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            String result = (String) obj.get("39");
                            if ("00".equals(result)) {
                                // With a "00" result, key 38 is either "00", meaning bound
                                // directly, or a URL for the H5 binding page.
                                String url = (String) obj.get("38");
                                if (url.equals("00")) {//直接绑定成功
                                    ViewUtils.makeToast(context, "绑定成功", 1000);
                                    finish();
                                } else {//跳转到H5绑卡页面
                                    // The activity stays open under the H5 page; only the
                                    // direct-success branch finishes it.
                                    Intent intent = new Intent(context, H5Activity_.class);
                                    intent.putExtra("h5title", "绑卡");
                                    intent.putExtra("h5WebUrl", url);
                                    startActivity(intent);
                                }
                                // Posted after both success branches, so listeners refresh whether
                                // binding finished here or continues in H5.
                                EventBus.getDefault().post("refreshLookData");
                            } else if (result.contains("通道已绑卡")) {
                                EventBus.getDefault().post("refreshLookData");
                                finish();
                            } else {
                                ViewUtils.makeToast(context, result, 1000);
                            }
                        } catch (JSONException e) {
                            // JSON解析异常
                            e.printStackTrace();
                            ViewUtils.makeToast(context, "数据异常！", 1000);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 回调失败
                loadingDialog.dismiss();
                ViewUtils.makeToast(context, "系统异常", 1000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // post请求参数
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("0", "0700");
                map.put("3", "490008");
                map.put("5", et_limit.getText().toString());
                map.put("6", et_billDay.getText().toString());
                map.put("7", et_payDay.getText().toString());
                // A missing order number is sent as a single space rather than an empty value;
                // this only happens when the code step is skipped.
                map.put("31", TextUtils.isEmpty(orderNo) ? " " : orderNo);
                if (bindId.isEmpty()) {
                    map.put("37", "0");// 绑定ID
                } else {
                    map.put("37", bindId);// 绑定ID
                }
                // Without the code step, key 41 carries a single space in place of the code.
                map.put("41", showCodeLayout() ? code : " ");
                map.put("42", card_number);
                map.put("43", StorageCustomerInfo02Util.getInfo("merchantId", context));
                map.put("45", bank_number);
                map.put("46", phone_number);
                map.put("47", expiryDate);
                map.put("48", statement);
                map.put("49", type);
                map.put("50", StorageCustomerInfo02Util.getInfo("merchantId", context));// 商户号
                map.put("59", Constant.VERSION);
                map.put("64", Constant.getMacDatabyString(map));
                return map;
            }
        };
        // Submit uses a 30000 ms timeout with no retries, half the code request's timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        newRequestQueue.add(stringRequest);

    }

    /**
     * 验证码倒计时60秒
     */
    private void CountdownCode() {
        // Disabling the button first blocks a second code request while the countdown runs.
        bt_getConfirmCode.setClickable(false);
        Countdown_time = 60;
        // The first tick runs at once and shows 59, so the button is enabled again about 59
        // seconds after a successful code request.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The countdown's pending ticks would outlive the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Decrementing before the check means a start of 60 shows 59 down to 1, and
                    // the tick that reaches 0 resets the button.
                    Countdown_time--;
                    if (Countdown_time > 0) {
                        bt_getConfirmCode.setText("(" + Countdown_time + "s)后重新获取");
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // The chain of delayed messages stops here because no further message is
                        // sent, so the button takes new clicks again.
                        bt_getConfirmCode.setClickable(true);
                        bt_getConfirmCode.setText("获取验证码");
                    }
                    break;
            }
        }
    };
}
