/*
 * Checks profit withdrawal against the server's seeded money records and the list screens built on
 * them. The withdrawal screen validates the amount against the balance passed in its extras, and
 * the server applies its own limit. A successful withdrawal appends a record to the money section.
 * The list screens show records by type or day. Tapping a row opens one shared detail screen,
 * checked for amount, type, source and time.
 */
package com.elnolor.com.activity;

import static com.elnolor.com.activity.CustomerScreensTest.shadow;
import static com.elnolor.com.activity.CustomerScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 分润提现 (190112, 190888), 收支明细 lists (190125, 190152, 190153) and 利润明细 (190151). */
public class ProfitScreensTest extends ServerTestCase {

    /**
     * Opens the withdrawal screen with the balance text and the from value, as the account
     * screen's intent does.
     */
    private WodeLirun_itemActivity withdrawal(String money, String from) {
        Intent in = new Intent().putExtra("money", money).putExtra("from", from);
        return Robolectric.buildActivity(WodeLirun_itemActivity.class, in).setup().get();
    }

    /**
     * Resets toasts so toast() is null until this submit's message arrives, then returns that
     * message.
     */
    private String submit(WodeLirun_itemActivity a, String amount) {
        ((EditText) a.findViewById(R.id.lirun_money)).setText(amount);
        ShadowToast.reset();
        a.findViewById(R.id.lirun_submit).performClick();
        waitFor(() -> toast() != null);
        return toast();
    }

    /**
     * The server's list of money records; tests count it before and after to see whether one was
     * written.
     */
    private JSONArray money() {
        return server.state.section("money");
    }

    /** Seed income of 800100000001: 12.50 + 8.00 + 3.20 + 5.30 + 20.00 + 10.00, less 10.00 + 5.00 withdrawn. */
    @Test
    public void withdrawalOfPartOfTheBalance() {
        // Income 12.50 + 8.00 + 3.20 + 5.30 + 20.00 + 10.00 = 59.00, less 15.00 withdrawn, gives
        // the 44.00 the server is expected to report.
        WodeLirun_itemActivity a = withdrawal("44.00", "cos");
        waitFor(() -> text(a, R.id.tv_eDu).equals("可提现余额：44.00"));
        assertEquals("张三", text(a, R.id.lirun_name));
        assertEquals("6222020200112233445", text(a, R.id.lirun_cardnum));
        // The all-money button copies the whole balance into the field.
        a.findViewById(R.id.tv_allMoney).performClick();
        assertEquals("44.00", text(a, R.id.lirun_money));

        // The amount 12.345 is accepted and stored as 12.34, cut to two decimals. The screen
        // finishes with result 1332.
        assertEquals("提现成功", submit(a, "12.345"));
        assertEquals(1332, shadow(a).getResultCode());
        assertTrue(a.isFinishing());
        // The new record is the last in the list, owned by 800100000001 with moneyType 10B.
        JSONObject w = money().getJSONObject(money().size() - 1);
        assertEquals("800100000001", w.getString("owner"));
        assertEquals("10B", w.getString("moneyType"));
        assertEquals("12.34", w.getString("trxAmt"));

        // 44.00 − 12.34 = 31.66, the balance the reopened screen must show.
        WodeLirun_itemActivity again = withdrawal("31.66", "cos");
        waitFor(() -> text(again, R.id.tv_eDu).equals("可提现余额：31.66"));
    }

    @Test
    public void withdrawalMistakesAndAmountsOverTheBalanceAreRefused() {
        // Refused attempts must leave the record count unchanged.
        int before = money().size();
        WodeLirun_itemActivity a = withdrawal("44.00", "cos");
        assertEquals("请输入金额", submit(a, ""));
        // An amount of 0.00 is refused as incorrect; 44.01 exceeds the 44.00 extra and gives 金额超限.
        assertEquals("请输入正确金额", submit(a, "0.00"));
        assertEquals("金额超限", submit(a, "44.01"));

        // the agent's balance is 150.00; a larger extra gets past the screen, the server refuses
        WodeLirun_itemActivity agent = withdrawal("1000", "agent");
        assertEquals("可提现余额：1000", text(agent, R.id.tv_eDu));
        // The server's refusal reaches the user as the toast text 51.
        assertEquals("51", submit(agent, "150.01"));
        assertEquals(before, money().size());
    }

    /** Taps a row of the list and opens the detail screen it starts. */
    private LiushuixiangqingActivity detail(Activity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.list_lv);
        // Clicks the row using its real view, then opens the detail screen from the intent that
        // click started.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        Intent next = shadow(list).getNextStartedActivity();
        assertEquals(LiushuixiangqingActivity.class.getName(), next.getComponent().getClassName());
        LiushuixiangqingActivity d = Robolectric.buildActivity(LiushuixiangqingActivity.class, next).setup().get();
        waitFor(() -> text(d, R.id.tv_money).length() > 0);
        // The time extra is JSON holding epoch milliseconds. The expected text formats it to whole
        // seconds in yyyy-MM-dd HH:mm:ss, in the JVM's default time zone.
        long ms = JSONObject.parseObject(next.getStringExtra("time")).getLongValue("time");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms / 1000 * 1000)),
                text(d, R.id.tv_time));
        return d;
    }

    private static ListView rows(Activity a, int count) {
        ListView lv = (ListView) a.findViewById(R.id.list_lv);
        // Returns null until the adapter exists and holds exactly count rows, which lets waitFor
        // poll on it.
        return lv.getAdapter() != null && lv.getCount() == count ? lv : null;
    }

    /**
     * Each row shows amount, type and direction (收入 or 支出) in its own view.
     */
    private static void assertRow(ListView lv, int position, String amount, String type, String state) {
        View row = lv.getAdapter().getView(position, null, lv);
        assertEquals(amount, text(row, R.id.lirun_amout));
        assertEquals(type, text(row, R.id.lirun_type));
        assertEquals(state, text(row, R.id.lirun_zhuangtai));
    }

    @Test
    public void liuShuiKeepsOneTypeOfRecord() {
        // With moneyType tixian only the two seeded withdrawals, 10.00 and 5.00, are listed, and
        // their detail source reads 自主提现.
        Intent in = new Intent().putExtra("moneyType", "tixian");
        LiuShuiActivity a = Robolectric.buildActivity(LiuShuiActivity.class, in).setup().get();
        waitFor(() -> rows(a, 2) != null);
        assertRow(rows(a, 2), 0, "10.00", "提现", "支出");
        assertRow(rows(a, 2), 1, "5.00", "提现", "支出");
        LiushuixiangqingActivity d = detail(a, 1);
        assertEquals("5.00", text(d, R.id.tv_money));
        assertEquals("提现", text(d, R.id.tv_moneytype));
        assertEquals("自主提现", text(d, R.id.tv_from));

        // With jihuo only the activation income appears. Its detail shows type 返现 and source 激活返现.
        Intent jihuo = new Intent().putExtra("moneyType", "jihuo");
        LiuShuiActivity b = Robolectric.buildActivity(LiuShuiActivity.class, jihuo).setup().get();
        waitFor(() -> rows(b, 2) != null);
        assertRow(rows(b, 2), 0, "20.00", "激活", "收入");
        d = detail(b, 0);
        assertEquals("返现", text(d, R.id.tv_moneytype));
        assertEquals("激活返现", text(d, R.id.tv_from));
    }

    @Test
    public void todaysProfitSharesAndTheirSources() {
        // Today's list holds the two profit shares, 12.50 and 8.00, and each detail names the
        // merchant and what the share came from.
        TodayfenrunActivity a = Robolectric.buildActivity(TodayfenrunActivity.class).setup().get();
        waitFor(() -> rows(a, 2) != null);
        assertRow(rows(a, 2), 0, "12.50", "分润", "收入");
        assertRow(rows(a, 2), 1, "8.00", "分润", "收入");
        LiushuixiangqingActivity d = detail(a, 0);
        assertEquals("12.50", text(d, R.id.tv_money));
        assertEquals("分润", text(d, R.id.tv_moneytype));
        assertEquals("李一水果店升级会员分润", text(d, R.id.tv_from));
        assertEquals("赵一推广升级推广商分润", text(detail(a, 1), R.id.tv_from));
    }

    @Test
    public void yesterdaysProfitSharesOfTheAgent() {
        // Adds a 7.70 share for the agent dated one day back, so yesterday's list grows from one
        // row to two.
        money().add(JSONObject.parseObject("{\"owner\":\"700100000001\",\"paymentOrderId\":\"PO9\",\"orderNo\":\"9\","
                + "\"merchantName\":\"李三面馆\",\"moneyType\":\"10A\",\"trxAmt\":\"7.70\",\"daysAgo\":1}"));
        Intent in = new Intent().putExtra("isAgent", true);
        // The isAgent extra lists the agent's records: the seeded 50.00 first, then the added 7.70
        // with source 李三面馆刷卡分润.
        ZuorifenrunActivity a = Robolectric.buildActivity(ZuorifenrunActivity.class, in).setup().get();
        waitFor(() -> rows(a, 2) != null);
        assertRow(rows(a, 2), 0, "50.00", "分润", "收入");
        assertRow(rows(a, 2), 1, "7.70", "分润", "收入");
        assertEquals("李三面馆刷卡分润", text(detail(a, 1), R.id.tv_from));
    }
}
