/*
 * Shows a POS loan application form for the stored customer, loads any application the server
 * already holds, and sends a filled form back. After the views are bound, init reads the merchant
 * name and phone from local storage and calls initData, which sends a request with processing code
 * 190951 keyed by that phone. The reply either unlocks a blank form (field 47 equal to "10E") or
 * fills the form from JSON in field 47 and locks or unlocks it by status. The submit tap copies
 * the form into the *Values fields, validates them in order, and only then calls tijiao, which
 * sends them under code 190950.
 */
package com.elnolor.com.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elnolor.com.model.PosDaiBean;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_posdai)
public class POSDaiActivity extends BaseActivity {
    @ViewById
    TextView tv_title_des;
    @ViewById
    TextView tijiao;
    @ViewById
    TextView name;
    @ViewById
    TextView phone;
    @ViewById
    TextView shenhejieguo;
    @ViewById
    TextView shenheedu;
    @ViewById
    EditText address;
    @ViewById
    EditText shuakaliang;
    @ViewById
    EditText kapianedu;
    @ViewById
    EditText kapianNum;
    @ViewById
    EditText bankinfo;
    @ViewById
    EditText zfbxinyongfen;
    @ViewById
    EditText tuijianhaoma;
    @ViewById
    EditText sqedu;
    @ViewById
    LinearLayout ll_shenpiedu;
    /**
     * Both default to the empty string rather than null; init overwrites them from storage before
     * any request is built.
     */
    private String merchantCnName = "";
    /**
     * Both requests send this as key 1, so it must be set before initData or tijiao runs.
     */
    private String phoneValues = "";
    private String addressValues = "";
    /**
     * These hold the form text copied in click; tijiao reads these fields, not the views, so it is
     * only correct after click has filled them.
     */
    private String shuakaliangValues = "";
    private String kapianeduValues = "";
    private String kapianNumValues = "";
    private String bankinfoValues = "";
    private String zfbxinyongfenValues = "";
    private String tuijianhaomaValues = "";
    private String sqeduValues = "";

    @AfterViews
    void init() {
        setImmerseLayout(findViewById(R.id.setting_common_back));
        tv_title_des.setText("POS贷");


        merchantCnName = StorageCustomerInfo02Util.getInfo("merchantCnName", this);
        phoneValues = StorageCustomerInfo02Util.getInfo("phone", this);
        name.setText(merchantCnName);
        phone.setText(phoneValues);
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Called last because the request it builds needs phoneValues, which is read two lines
        // above.
        initData();
    }

    private void initData() {
        // Keys are numbered message fields; Constant turns the map into the MAC and the URL.
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(1, phoneValues);
        requestData.put(3, "190951");
        requestData.put(59, Constant.VERSION);
        // Put after every other entry so the MAC call receives the complete map; any key added
        // later would not be in it when it is computed.
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.i("url", url);
        MyAsyncTask myAsyncTask = new MyAsyncTask(
                new MyAsyncTask.LoadResourceCall() {

                    @Override
                    public void isLoadingContent() {
                        // The dialog stays up until isLoadedContent dismisses it.
                        loadingDialog.show();
                    }

                    @Override
                    public void isLoadedContent(final String content) {
                        LogUtil.syso("content==" + content);
                        // Dismissed before any check so every outcome below, including parse
                        // errors, closes the dialog.
                        loadingDialog.dismiss();
                        if (StringUtil.isEmpty(content)) {
                            ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(content);
                            // A missing "39" key or an unreadable field 47 ends in the server-error
                            // message; the dialog is already closed.
                            String result = (String) obj.get("39");
                            // Looked up for every reply but only shown when the result code is not
                            // "00".
                            String resultValue = MyApplication.getErrorHint(result);
                            if ("00".equals(result)) {
                                String customerInfosString = obj.getString("47");

                                // "10E" enables all eight inputs and leaves them empty; the submit
                                // button and status text stay as the layout defines them.
                                if ("10E".equals(customerInfosString)) {
                                    address.setEnabled(true);
                                    shuakaliang.setEnabled(true);
                                    kapianedu.setEnabled(true);
                                    kapianNum.setEnabled(true);
                                    bankinfo.setEnabled(true);
                                    zfbxinyongfen.setEnabled(true);
                                    tuijianhaoma.setEnabled(true);
                                    sqedu.setEnabled(true);


                                } else {
                                    Gson gson = new Gson();
                                    // Gson parses field 47 as a JSON object; malformed JSON throws
                                    // a JsonParseException subclass, which reaches the shared
                                    // catch below.
                                    PosDaiBean posDaiBean = gson.fromJson(customerInfosString, PosDaiBean.class);
                                    // An empty field 47 parses to null: no application to show.
                                    if (posDaiBean == null) {
                                        throw new JsonParseException("field 47 is empty");
                                    }
                                    address.setText(posDaiBean.getDetailedAddress());
                                    shuakaliang.setText(posDaiBean.getSwingCardCount() + "");
                                    kapianedu.setText(posDaiBean.getCreditCardAmount() + "");
                                    kapianNum.setText(posDaiBean.getCreditCardCount() + "");
                                    bankinfo.setText(posDaiBean.getBankCredit() + "");
                                    zfbxinyongfen.setText(posDaiBean.getCreditScore() + "");
                                    tuijianhaoma.setText(posDaiBean.getRecommendPhone() + "");
                                    sqedu.setText(posDaiBean.getApplicationAmount() + "");
                                    // Only 10A, 10B and 10C are handled; any other status leaves
                                    // the inputs' enabled state and the result text as they were,
                                    // but the fields are still filled.
                                    String status = posDaiBean.getStatus();
                                    if ("10A".equals(status)) {
                                        shenhejieguo.setText("审核中");
                                        address.setEnabled(false);
                                        shuakaliang.setEnabled(false);
                                        kapianedu.setEnabled(false);
                                        kapianNum.setEnabled(false);
                                        bankinfo.setEnabled(false);
                                        zfbxinyongfen.setEnabled(false);
                                        tuijianhaoma.setEnabled(false);
                                        sqedu.setEnabled(false);

                                        tijiao.setEnabled(false);
                                        // 10A keeps the button on screen but disabled and greyed,
                                        // while 10B hides it outright.
                                        tijiao.setBackgroundColor(getResources().getColor(R.color.gray_light));
                                    } else if ("10B".equals(status)) {
                                        shenhejieguo.setText("审核通过");
                                        address.setEnabled(false);
                                        shuakaliang.setEnabled(false);
                                        kapianedu.setEnabled(false);
                                        kapianNum.setEnabled(false);
                                        bankinfo.setEnabled(false);
                                        zfbxinyongfen.setEnabled(false);
                                        tuijianhaoma.setEnabled(false);
                                        sqedu.setEnabled(false);

                                        tijiao.setVisibility(View.GONE);
                                    } else if ("10C".equals(status)) {
                                        // The refusal reason is appended to the status text, and
                                        // the form is unlocked so the user can edit and resubmit.
                                        shenhejieguo.setText("审核拒绝 -- " + posDaiBean.getRefusalReason());
                                        address.setEnabled(true);
                                        shuakaliang.setEnabled(true);
                                        kapianedu.setEnabled(true);
                                        kapianNum.setEnabled(true);
                                        bankinfo.setEnabled(true);
                                        zfbxinyongfen.setEnabled(true);
                                        tuijianhaoma.setEnabled(true);
                                        sqedu.setEnabled(true);

                                        tijiao.setVisibility(View.VISIBLE);
                                    }
                                    // Set for every status, including ones not matched above.
                                    shenheedu.setText(posDaiBean.getGiveLimit() + "");

                                }
                            } else {
                                // With no mapped hint the raw code is appended to the fallback
                                // text; for example a result of "05" with no hint shows "系统异常05".
                                if (TextUtils.isEmpty(resultValue)) {
                                    ViewUtils.makeToast(context,
                                            "系统异常" + result, 1500);
                                } else {
                                    ViewUtils.makeToast(context, resultValue, 1500);
                                }
                            }

                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                        }


                    }
                });
        myAsyncTask.execute(url);
        LogUtil.d("url", "url==" + url);
    }

    /**
     * One handler serves both the back row and the submit button, told apart by view id.
     */
    @Click({R.id.tijiao, R.id.ll_back})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.tijiao:
                // Ignores a tap that comes too soon after the previous one, so a double tap does
                // not send two submissions.
                if (!CommonUtils.isFastDoubleClick2()) {
                    // All eight values are copied before validation, so tijiao sees exactly the
                    // text that passed the checks.
                    addressValues = address.getText().toString();
                    shuakaliangValues = shuakaliang.getText().toString();
                    kapianeduValues = kapianedu.getText().toString();
                    kapianNumValues = kapianNum.getText().toString();
                    bankinfoValues = bankinfo.getText().toString();
                    zfbxinyongfenValues = zfbxinyongfen.getText().toString();
                    tuijianhaomaValues = tuijianhaoma.getText().toString();
                    sqeduValues = sqedu.getText().toString();
                    // Checks run in form order and stop at the first failure, so only one message
                    // appears per tap and tijiao runs only when all pass.
                    if (TextUtils.isEmpty(addressValues)) {
                        ViewUtils.makeToast(this, "详细地址不能为空", 1000);

                    } else if (TextUtils.isEmpty(shuakaliangValues)) {
                        ViewUtils.makeToast(this, "总刷卡量不能为空", 1000);

                    } else if (TextUtils.isEmpty(kapianeduValues)) {
                        ViewUtils.makeToast(this, "卡片额度不能为空", 1000);

                    } else if (TextUtils.isEmpty(kapianNumValues)) {
                        ViewUtils.makeToast(this, "卡片张数不能为空", 1000);

                    } else if (TextUtils.isEmpty(bankinfoValues)) {
                        ViewUtils.makeToast(this, "银行征信不能为空", 1000);

                    } else if (TextUtils.isEmpty(zfbxinyongfenValues)) {
                        ViewUtils.makeToast(this, "支付宝信用分不能为空", 1000);

                    } else if (TextUtils.isEmpty(tuijianhaomaValues)) {
                        ViewUtils.makeToast(this, "推荐号码不能为空", 1000);

                    } else if (tuijianhaomaValues.length() != 11) {
                        ViewUtils.makeToast(this, "请填写11位手机号码", 1000);

                    } else if (TextUtils.isEmpty(sqeduValues)) {
                        ViewUtils.makeToast(this, "申请额度不能为空", 1000);

                    } else {
                        tijiao();
                    }


                }
        }
    }

    /**
     * Sends the validated form; it must follow click, which fills the *Values fields it reads.
     */
    private void tijiao() {

        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(1, phoneValues);
        // Same message type and phone as the query in initData, but processing code 190950 instead
        // of 190951.
        requestData.put(3, "190950");

        // Keys 41 to 48 carry the form; the address goes in 47 and bank credit in 48, which
        // differs from the order of the checks in click.
        requestData.put(41, shuakaliangValues);
        requestData.put(42, kapianeduValues);
        requestData.put(43, kapianNumValues);
        requestData.put(44, zfbxinyongfenValues);
        requestData.put(45, sqeduValues);
        requestData.put(46, tuijianhaomaValues);
        requestData.put(47, addressValues);
        requestData.put(48, bankinfoValues);
        requestData.put(59, Constant.VERSION);
        // As in initData, the MAC is taken after every other key is in the map.
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.i("url", url);
        MyAsyncTask myAsyncTask = new MyAsyncTask(
                new MyAsyncTask.LoadResourceCall() {

                    @Override
                    public void isLoadingContent() {
                        loadingDialog.show();
                    }

                    @Override
                    public void isLoadedContent(final String content) {
                        LogUtil.syso("content==" + content);
                        // Dismissed first so the success, failure and parse-error paths all close
                        // the dialog.
                        loadingDialog.dismiss();
                        if (StringUtil.isEmpty(content)) {
                            ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(content);
                            String result = (String) obj.get("39");
                            String resultValue = MyApplication.getErrorHint(result);
                            if ("00".equals(result)) {
                                ViewUtils.makeToast(context, "提交成功", 1500);
                                // Closing the activity on success means the form is not reloaded;
                                // the saved application is shown by initData the next time this
                                // screen opens.
                                finish();
                            } else {
                                if (TextUtils.isEmpty(resultValue)) {
                                    ViewUtils.makeToast(context,
                                            "系统异常" + result, 1500);
                                } else {
                                    ViewUtils.makeToast(context, resultValue, 1500);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                        }

                    }
                });
        myAsyncTask.execute(url);
        LogUtil.d("url", "url==" + url);
    }
}
