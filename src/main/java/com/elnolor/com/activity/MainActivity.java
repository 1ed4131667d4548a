/*
 * Checks that phone and password are filled in, sends them as a login request through MyAsyncTask
 * and handles the reply on its callback. A reply code "00" in field "39" leads to field "57", a
 * JSON object whose keys are each written to StorageCustomerInfoUtil or StorageCustomerInfo02Util,
 * after which the main tabs open and this screen closes. Any other code is shown as the hint from
 * MyApplication.getErrorHint, or as the raw code when there is no hint.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: logs in with phone and password (request 190101), stores the account keys of the
 * reply where the app reads them, then opens the main tabs.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /** Read through StorageCustomerInfoUtil; every other account key through StorageCustomerInfo02Util. */
    private static final List<String> CUSTOMER_KEYS = Arrays.asList("customerNum", "agentNo", "feilv");

    /**
     * AndroidAnnotations binds each of these fields to the view whose id matches the field name,
     * before init runs.
     */
    @ViewById
    EditText et_phone;
    @ViewById
    EditText et_password;
    @ViewById
    TextView tv_title_des;

    @AfterViews
    void init() {
        tv_title_des.setText("登录");
        // The back button is hidden with INVISIBLE, not GONE, so the title bar keeps its layout.
        findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
    }

    @Click(R.id.bt_login)
    void login() {
        String phone = et_phone.getText().toString().trim();
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String password = et_password.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            ViewUtils.makeToast(context, "请输入手机号", 1000);
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ViewUtils.makeToast(context, "请输入密码", 1000);
            return;
        }
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(1, phone);
        requestData.put(3, "190101");
        requestData.put(8, password);
        requestData.put(59, Constant.VERSION);
        // getMacData is handed the map with every other field already in it, so this entry is put
        // last.
        requestData.put(64, Constant.getMacData(requestData));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                loadingDialog.show();
            }

            @Override
            public void isLoadedContent(String content) {
                loadingDialog.dismiss();
                // No content at all counts as a server error, not as a failed login.
                if (StringUtil.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(content);
                    // getString throws JSONException when "39" is missing, which lands in the
                    // catch below as "数据异常".
                    String code = obj.getString("39");
                    if (!"00".equals(code)) {
                        String hint = MyApplication.getErrorHint(code);
                        // A code such as "55" has a hint and shows it, while a code with no hint,
                        // say "XY", shows "登录失败：XY".
                        ViewUtils.makeToast(context, StringUtil.isEmpty(hint) ? "登录失败：" + code : hint, 1500);
                        return;
                    }
                    // Field "57" holds the account as a JSON string, so it is parsed a second
                    // time.
                    JSONObject account = new JSONObject(obj.getString("57"));
                    Iterator<String> keys = account.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (CUSTOMER_KEYS.contains(key)) {
                            StorageCustomerInfoUtil.putInfo(context, key, account.getString(key));
                        } else {
                            StorageCustomerInfo02Util.putInfo(context, key, account.getString(key));
                        }
                    }
                    startActivity(new Intent(context, StartMainActivity_.class));
                    // finish removes the login screen, so going back from the tabs does not return
                    // here.
                    finish();
                } catch (JSONException e) {
                    ViewUtils.makeToast(context, "数据异常", 1500);
                }
            }
        }).execute(Constant.getUrl(requestData));
    }
}
