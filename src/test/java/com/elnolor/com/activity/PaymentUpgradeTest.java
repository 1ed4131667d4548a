/*
 * Covers the two upgrade screens and the online activation reached from the repay tab. Each flow
 * makes the server create an unpaid order, which order() checks by index, kind, amount in fen and
 * payType. Afterwards the screen shows a payment failure, a missing-WeChat message or a QR prompt,
 * and the order remains unpaid. Alipay is made resolvable through the package manager shadow, and
 * WeChat never is.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

/** Upgrades (WoyaoShengjiActivity, ActivityShengji): the order is made, the stand-in never pays it. */
public class PaymentUpgradeTest extends ServerTestCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An app that answers alipays:// links, as an installed Alipay would. */
    private static void installAlipay() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "pay.example.alipay";
        info.activityInfo.name = "pay.example.alipay.Entry";
        ((ShadowPackageManager) Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager())).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }

    /**
     * Checks that orders 0 to i exist, i + 1 in total, and that order i has the given kind,
     * amount, payType and unpaid status.
     */
    private static JSONObject order(int i, String kind, String amount, String payType) {
        JSONArray orders = server.state.data.getJSONArray("payOrders");
        assertEquals(i + 1, orders.size());
        JSONObject order = orders.getJSONObject(i);
        assertEquals(kind, order.getString("kind"));
        assertEquals(amount, order.getString("amount"));
        assertEquals(payType, order.getString("payType"));
        assertEquals("unpaid", order.getString("status"));
        return order;
    }

    @Test
    public void ratesAndAmountsShowWhenTheScreenOpens() {
        WoyaoShengjiActivity up = Robolectric.setupActivity(WoyaoShengjiActivity.class);
        // Rates and the total come in separate replies, so the test waits until both a total and
        // an Alipay rate are shown.
        waitFor(() -> !text(up, R.id.money_total).isEmpty() && !text(up, R.id.zhifubao_putong).isEmpty());
        assertEquals("0.6%", text(up, R.id.shuaka_putong));
        assertEquals("0.38%", text(up, R.id.weixin_putong));
        assertEquals("0.4%", text(up, R.id.zhifubao_putong));
        assertEquals("0.34%", text(up, R.id.zhifubao_zuanshi));
        assertEquals("0.75%", text(up, R.id.wuka_putong));
        assertEquals("209.0", text(up, R.id.money_total));
        // The money_tv value reads 70.50 only after two more seconds of looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("70.50", text(up, R.id.money_tv));
    }

    @Test
    public void upgradeOrderStaysUnpaid() {
        installAlipay();
        WoyaoShengjiActivity up = Robolectric.setupActivity(WoyaoShengjiActivity.class);
        // Submitting with the defaults makes an M order of 1000 fen via Alipay at level 2; payment
        // then reports 支付失败.
        up.findViewById(R.id.shengji_submit).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("2", order(0, "M", "1000", "z").getString("level"));

        // Switching to WeChat and rb_gaoji makes a second order of 19800 at level 3. Since no app
        // answers for WeChat, the screen toasts 没有安装微信.
        up.findViewById(R.id.choice_weixin).performClick();
        up.findViewById(R.id.rb_gaoji).performClick();
        up.findViewById(R.id.shengji_submit).performClick();
        waitFor(() -> "没有安装微信".equals(toast()));
        assertEquals("3", order(1, "M", "19800", "w").getString("level"));
    }

    @Test
    public void onlineActivationShowsACodeAndStaysUnpaid() {
        StartMainActivity_ start = StartTabsTest.start(false);
        StartTabsTest.openRepayTab(start);
        // The neutral button of the repay tab's dialog leads to a second dialog, once the looper
        // has run, whose zfb_iv starts PayActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.zfb_iv).performClick();
        Intent pay = StartTabsTest.next(start);
        // The extra reads 9900.00, and PayActivity shows ￥99 for it and records an order of 9900.
        assertEquals("9900.00", pay.getStringExtra("money"));
        PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        waitFor(() -> "请扫描二维码".equals(toast()));
        assertEquals("￥99", text(p, R.id.toast_tv));
        order(0, "M", "9900", "z");
    }

    @Test
    public void promoterOrderStaysUnpaid() {
        // With istuiguan set, ActivityShengji shows ￥298 and its Alipay button makes a T order of
        // 29800 fen.
        installAlipay();
        ActivityShengji up = Robolectric.buildActivity(ActivityShengji.class, new Intent(
                RuntimeEnvironment.getApplication(), ActivityShengji.class).putExtra("istuiguan", true)).setup().get();
        up.findViewById(R.id.btn_zfb).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("￥298", text(up, R.id.tv_money));
        order(0, "T", "29800", "z");
    }
}
