/*
 * Tests quick pay from the bound-card list through the channel list to an order recorded by the
 * stub server. Before each test the default time zone is moved so that local time is about noon,
 * because quick pay is refused from 22:00; afterwards the zone is restored. channels() opens the
 * card list with an amount in fen and the luodi flag, then taps the first card. It builds
 * ActivityWuka_ from the started Intent and waits for its channels. The cards and wukaIntent
 * fields let a test send a result back to the card list.
 */
package com.elnolor.com.activity;

import static com.elnolor.com.activity.CardWalletTest.pause;
import static com.elnolor.com.activity.CardWalletTest.sh;
import static com.elnolor.com.activity.CardWalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.model.Area;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvanix.com.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Quick pay: a bound card (BindCardListActivity_), its channels (ActivityWuka_), an order, by area with an SMS code. */
public class CardQuickPayTest extends ServerTestCase {
    private TimeZone zone;
    private BindCardListActivity_ cards;
    private Intent wukaIntent;

    /** Quick pay is refused from 22:00: the tests run at noon of some time zone. */
    @Before
    public void atNoon() {
        zone = TimeZone.getDefault();
        // For example, at 03:xx UTC the zone becomes GMT+9, giving 12:xx local. UTC hour 0 gives
        // GMT+12 and hour 23 gives GMT-11. %+d always writes the sign.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The bound cards for the amount, then the channels of the first card once there are count of them. */
    private ActivityWuka_ channels(String fen, boolean luodi, int count) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BindCardListActivity_.class)
                .putExtra("money", fen).putExtra("luodi", luodi);
        cards = Robolectric.buildActivity(BindCardListActivity_.class, start).setup().get();
        ListView list = ((PullToRefreshListView) cards.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        waitFor(() -> CardWalletTest.rows(list) == 2);
        assertEquals("招商银行", text(list.getAdapter().getView(1, null, list), R.id.tv_bank_name));
        list.performItemClick(null, 1, 0);
        wukaIntent = sh(cards).getNextStartedActivity();
        ActivityWuka_ wuka = Robolectric.buildActivity(ActivityWuka_.class, wukaIntent).setup().get();
        ListView lv = (ListView) wuka.findViewById(R.id.lv_channel);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        pause();
        return wuka;
    }

    private static JSONObject order() {
        return server.state.data.getJSONArray("cardOrders").getJSONObject(0);
    }

    private static Area area(String id, String name) {
        Area a = new Area();
        a.setId(id);
        a.setDivisionName(name);
        return a;
    }

    @Test
    public void quickPayOrderOnAChannel() {
        ActivityWuka_ wuka = channels("12345", false, 2);
        // 12345 fen is shown as ￥123.45.
        assertEquals("￥123.45", text(wuka, R.id.tv_payAmount));
        ListView lv = (ListView) wuka.findViewById(R.id.lv_channel);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("快捷支付A", text(row, R.id.tv_channelName));
        assertEquals("费率：0.60%", text(row, R.id.tv_dealRate));
        lv.performItemClick(null, 0, 0);
        waitFor(wuka::isFinishing);
        assertEquals("下单成功请稍等，交易是否成功以您信用卡的扣款为准", toast());
        assertEquals("12345", order().getString("amount"));
        // 0.60% of 12345 fen is 74.07, and 74 is recorded as the fee.
        assertEquals("74", order().getString("fee"));
        assertEquals("1001", order().getString("bindId"));
        // the placed order closes the card list as well
        sh(cards).receiveResult(wukaIntent, Activity.RESULT_OK, null);
        assertTrue(cards.isFinishing());
    }

    @Test
    public void orderGoingOnAtTheBankOpensItsPage() {
        // With 60000 fen on the second channel, the order is not settled at once, and the screen
        // opens the bank page for its orderNo.
        ActivityWuka_ wuka = channels("60000", false, 2);
        ((ListView) wuka.findViewById(R.id.lv_channel)).performItemClick(null, 1, 0);
        waitFor(wuka::isFinishing);
        Intent page = sh(wuka).getNextStartedActivity();
        assertEquals(H5Activity_.class.getName(), page.getComponent().getClassName());
        assertEquals("https://bank.example/pay?orderNo=" + order().getString("orderNo"), page.getStringExtra("h5WebUrl"));
    }

    @Test
    public void amountOutsideTheChannelLimitIsRefused() {
        // 5000 fen is 50元, below the second channel's 500元 minimum. The order is refused before
        // any request, so no cardOrders exist.
        ActivityWuka_ wuka = channels("5000", false, 2);
        ((ListView) wuka.findViewById(R.id.lv_channel)).performItemClick(null, 1, 0);
        assertEquals("您输入的收款金额小于500元，请输入500-50000元之间", toast());
        assertNull(server.state.data.get("cardOrders"));
    }

    @Test
    public void areaChannelOrderIsConfirmedBySmsCode() {
        // With luodi true a single channel is listed, and tapping it opens WkxuanzeActivity to
        // pick a merchant.
        ActivityWuka_ wuka = channels("20000", true, 1);
        ((ListView) wuka.findViewById(R.id.lv_channel)).performItemClick(null, 0, 0);
        waitFor(() -> sh(wuka).peekNextStartedActivity() != null);
        WkxuanzeActivity pick = Robolectric.buildActivity(WkxuanzeActivity.class, sh(wuka).getNextStartedActivity()).setup().get();
        pick.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择商户", toast());
        pick.findViewById(R.id.shanghulay).performClick();
        HashMap<String, Area> data = new HashMap<>();
        data.put("province", area("110000", "北京市"));
        data.put("city", area("110100", "北京市"));
        data.put("mer", area("898110054110001", "北京朝阳区好邻居超市"));
        // The merchant picker's answer is simulated with the same province, city and mer map that
        // ActivityChoiceArea returns, plus number and acqcode extras.
        sh(pick).receiveResult(sh(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", data).putExtra("number", "1").putExtra("acqcode", "WK303"));
        assertEquals("北京朝阳区好邻居超市", text(pick, R.id.shanghu));
        pick.findViewById(R.id.bt_confirm).performClick();
        // Confirming shows a dialog with a code field. OK with no code is refused, and a code must
        // be requested first.
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入验证码", toast());
        pop.findViewById(R.id.bt_get_code).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        ((TextView) pop.findViewById(R.id.et_code)).setText(CardWalletTest.lastSmsCode());
        pause();
        pop.findViewById(R.id.bt_ok).performClick();
        waitFor(pick::isFinishing);
        assertEquals("898110054110001", order().getString("acqMerchantNo"));
        assertEquals("20000", order().getString("amount"));
    }
}
