/*
 * Checks the account screen against the test server. Each test first waits for the seeded balance
 * to appear. The withdrawal test then expects the right-hand button to open the withdrawal screen
 * for a result, carrying that balance. The recharge test expects the recharge button to validate
 * the amount and then start PayActivity with the amount in fen. PaymentQrTest's static helpers
 * open that PayActivity, fetch the server's single order and decode the QR image.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvanix.com.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The account screen (ZhanghuchongzhiActivity): balance, recharge by QR, withdrawal. */
public class PaymentBalanceTest extends ServerTestCase {

    private ZhanghuchongzhiActivity account;

    @Before
    public void open() {
        account = Robolectric.setupActivity(ZhanghuchongzhiActivity.class);
        TextView yue = (TextView) account.findViewById(R.id.yue);
        // The balance text is set only after setupActivity returns, so every test waits for the
        // seeded 44.00 before tapping anything.
        waitFor(() -> "44.00".equals(yue.getText().toString()));
    }

    @Test
    public void withdrawalGetsTheBalance() {
        account.findViewById(R.id.tv_right).performClick();
        // Request code 133 and from "cos" are the same extras ProfitScreensTest passes when it
        // opens the withdrawal screen directly.
        IntentForResult next = ((ShadowActivity) Shadow.extract(account)).getNextStartedActivityForResult();
        assertEquals(133, next.requestCode);
        assertEquals(WodeLirun_itemActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("44.00", next.intent.getStringExtra("money"));
        assertEquals("cos", next.intent.getStringExtra("from"));
    }

    @Test
    public void rechargeIsAnUnpaidOrderShownAsQr() throws Exception {
        EditText jine = (EditText) account.findViewById(R.id.jine);
        account.findViewById(R.id.chongzhi).performClick();
        assertEquals("请输入金额", toast());
        // Zero gets past the empty-field check but is refused by the second check, so both
        // messages are covered.
        jine.setText("0");
        account.findViewById(R.id.chongzhi).performClick();
        assertEquals("请输入正确的金额", toast());

        // Tapping weixin before recharge selects payType w; the typed 50 is sent as 5000, that is
        // 50 × 100.
        jine.setText("50");
        account.findViewById(R.id.weixin).performClick();
        account.findViewById(R.id.chongzhi).performClick();
        IntentForResult next = ((ShadowActivity) Shadow.extract(account)).getNextStartedActivityForResult();
        assertEquals(122, next.requestCode);
        assertEquals("5000", next.intent.getStringExtra("money"));
        assertEquals("yes", next.intent.getStringExtra("isUp"));
        assertEquals("w", next.intent.getStringExtra("payType"));

        // PayActivity shows the amount as ￥50. The recharge order has kind M and level 2, and its
        // QR link uses m= with the order id, where a plain collection order in PaymentQrTest uses
        // o=.
        Activity pay = PaymentQrTest.pay(this, next.intent, "￥50");
        JSONObject order = PaymentQrTest.order();
        assertEquals("M", order.getString("kind"));
        assertEquals("2", order.getString("level"));
        assertEquals("5000", order.getString("amount"));
        assertEquals("http://pay.example:6442/posp-proxy/payView.app?m=" + order.getString("orderId"), PaymentQrTest.qr(pay));
    }
}
