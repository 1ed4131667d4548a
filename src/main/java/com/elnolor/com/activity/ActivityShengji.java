/*
 * Builds a signed upgrade order when one of the two pay buttons is tapped, then hands the reply to
 * the matching payment SDK. The boolean extra "istuiguan" sets both the title and the order kind.
 * The pay type picked by the button goes out with the order and comes back into pay(). Alipay runs
 * on a worker thread and reports through mHandler on the main thread; WeChat gets a PayReq built
 * from the order JSON.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The promoter upgrade: an upgrade order like WoyaoShengjiActivity's (190111) but as a promoter
 * order (field 41 "T"; the server prices it), paid with Alipay or WeChat as that screen pays.
 */
public class ActivityShengji extends BaseActivity implements View.OnClickListener {

    private static final int SDK_PAY_FLAG = 1;
    private TextView tv_money;
    private boolean istuiguan;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                String status = new PayResult((Map<String, String>) msg.obj).getResultStatus();
                // Alipay status "9000" shows success and "8000" shows that the result is still
                // being confirmed; any other status shows failure.
                ViewUtils.makeToast(context, "9000".equals(status) ? "支付成功"
                        : "8000".equals(status) ? "支付结果确认中" : "支付失败", 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengji);
        // Without the extra the screen falls back to the plain upgrade: title "升级" and field 41
        // "M".
        istuiguan = getIntent().getBooleanExtra("istuiguan", false);
        ((TextView) findViewById(R.id.tv_title_des)).setText(istuiguan ? "成为推广商" : "升级");
        tv_money = (TextView) findViewById(R.id.tv_money);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_zfb).setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            ViewUtils.overridePendingTransitionBack(this);
            break;
        case R.id.btn_zfb:
            sendSubmit("z");
            break;
        case R.id.btn_wx:
            sendSubmit("w");
            break;
        default:
            break;
        }
    }

    private void sendSubmit(final String paytype) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190111");
        map.put(8, paytype);
        map.put(41, istuiguan ? "T" : "M");
        map.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        map.put(59, Constant.VERSION);
        // getMacData gets the map as filled so far, so field 64 is put after all the others; a
        // field put later would not be part of that call.
        map.put(64, Constant.getMacData(map));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                loadingDialog.show();
            }

            @Override
            public void isLoadedContent(String content) {
                loadingDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(content);
                    // Any field 39 other than "00" stops here with a plain failure toast, and the
                    // raw code is not shown.
                    if (!"00".equals(obj.getString("39"))) {
                        ViewUtils.makeToast(context, "下单失败", 1000);
                        return;
                    }
                    // Field 5 is in fen, so "1990" shows as "￥19.9" and "2000" as "￥20". Division
                    // by 100 is always exact, so it needs no rounding mode.
                    tv_money.setText("￥" + new BigDecimal(obj.getString("5")).divide(new BigDecimal("100")));
                    // Field 42 carries the payment data: the order string for Alipay, a JSON
                    // object for WeChat. A JSON error thrown in pay() lands in the catch below as
                    // "系统异常".
                    pay(paytype, obj.getString("42"));
                } catch (Exception e) {
                    ViewUtils.makeToast(context, "系统异常", 1000);
                }
            }
        }).execute(Constant.getUrl(map));
    }

    private void pay(String paytype, final String order) throws Exception {
        if ("z".equals(paytype)) {
            if (!WoyaoShengjiActivity.checkAliPayInstalled(this)) {
                ViewUtils.makeToast(context, "没有安装支付宝", 1000);
                return;
            }
            // payV2 blocks until the Alipay flow ends, so it runs off the main thread; true asks
            // the SDK to show its own loading view.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(ActivityShengji.this).payV2(order, true);
                    // The result map goes back through mHandler, which was made on the main
                    // thread, so the toast is shown there.
                    mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
                }
            }).start();
        } else if (!WoyaoShengjiActivity.isWxInstall(this)) {
            ViewUtils.makeToast(context, "没有安装微信", 1000);
        } else {
            // Each key read below must be present, or getString throws and no request reaches
            // WeChat.
            JSONObject json = new JSONObject(order);
            IWXAPI api = WXAPIFactory.createWXAPI(this, json.getString("appid"));
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            // sendReq only hands the request to WeChat; no result is handled on this screen.
            api.sendReq(req);
        }
    }
}
