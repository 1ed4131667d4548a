/*
 * Drives the three-screen plan flow against the stub server. CreatePlanActivity takes an amount
 * and a date range, and its calculation starts jisuanmoneyActivity with the totals. That screen
 * forwards its reserve to YuLanPlanActivity, whose submit stores the plan. Robolectric only
 * records a started activity, so each screen is built by hand from the Intent the previous one
 * started. The helpers open the first screen with a card number and bind id, set dates through the
 * real picker dialogs and read labels as strings. The other tests check each screen's input rules,
 * a failed calculation, and plan data that cannot be read.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvanix.com.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** CreatePlanActivity (290008) → jisuanmoneyActivity (the reserve) → YuLanPlanActivity (290010). */
public class RepayPlanCreateTest extends ServerTestCase {

    /**
     * setup() runs create, start and resume, so the screen's views and click listeners are ready
     * when this returns.
     */
    private static CreatePlanActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CreatePlanActivity.class)
                .putExtra("cardNo", "6225880155667788").putExtra("id", "1001");
        return Robolectric.buildActivity(CreatePlanActivity.class, i).setup().get();
    }

    /** Taps the date view and sets that many days from today in its date picker. */
    private static void pick(Activity a, int id, int days) {
        // The click has to open the picker at once, because the next line takes whichever dialog
        // was shown last.
        a.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, as is updateDate's month argument, so it is passed
        // unchanged; a day in March passes 2.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the callbacks the positive button posted to the main thread, so the date label is
        // set before the caller picks again or taps calculate.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void makesAPlanWithAReserveAndSubmitsIt() {
        CreatePlanActivity c = open();
        ((EditText) c.findViewById(R.id.money_et)).setText("1200");
        pick(c, R.id.date_tv, 1);
        pick(c, R.id.date2_tv, 2);
        c.findViewById(R.id.credit_btn).performClick();
        // peek leaves the started Intent queued, so the get on the next line still returns it.
        waitFor(() -> RepayPlanPreviewTest.sh(c).peekNextStartedActivity() != null);
        Intent totals = RepayPlanPreviewTest.sh(c).getNextStartedActivity();
        jisuanmoneyActivity j = Robolectric.buildActivity(jisuanmoneyActivity.class, totals).setup().get();
        // 1200 over two days: two sales of 600, 0.6% each, less the two sales' 1.00
        assertEquals("7.20", text(j, R.id.allfee));
        // Traced: 600 × 0.6% = 3.60 per sale, 7.20 for both; 7.20 − 2 × 1.00 = 5.2, and that 2 is
        // what qingsuanfee shows.
        assertEquals("5.2", text(j, R.id.fee));
        assertEquals("2", text(j, R.id.qingsuanfee));
        // needmoney is the 1200 split over the two days.
        assertEquals("600.00", text(j, R.id.needmoney));
        ((EditText) j.findViewById(R.id.et_yuliu)).setText("800");
        j.findViewById(R.id.credit_btn).performClick();
        Intent preview = RepayPlanPreviewTest.sh(j).getNextStartedActivity();
        // The typed reserve replaces the calculated 600.00: the preview receives 800, and the
        // stored plan later carries 800.00 as cbAmt.
        assertEquals("800", preview.getStringExtra("needmoney"));
        YuLanPlanActivity y = Robolectric.buildActivity(YuLanPlanActivity.class, preview).setup().get();
        assertEquals(4, ((ListView) y.findViewById(R.id.list_lv)).getAdapter().getCount());
        y.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        // Index 3 is read as the plan this submit added after the plans already stored.
        JSONObject plan = RepayPlanPreviewTest.plans().getJSONObject(3);
        assertEquals("1200.00", plan.getString("planAmt"));
        assertEquals("800.00", plan.getString("cbAmt"));
    }

    @Test
    public void refusesAStartMovedPastTheRangeAndAFailedCalculation() {
        CreatePlanActivity c = open();
        ((EditText) c.findViewById(R.id.money_et)).setText("1200");
        pick(c, R.id.date_tv, 1);
        pick(c, R.id.date2_tv, 3);
        // Moving the start to day 5 after the end was set to day 3 puts the end before the start,
        // and calculate refuses it.
        pick(c, R.id.date_tv, 5);
        c.findViewById(R.id.credit_btn).performClick();
        assertEquals("结束时间必须在开始时间之后", toast());
        pick(c, R.id.date_tv, 10);
        pick(c, R.id.date2_tv, 40);
        // The end of day 40 was accepted against a start of day 10; moving the start back to day 1
        // leaves a 39-day gap, over the 30-day limit.
        pick(c, R.id.date_tv, 1);
        c.findViewById(R.id.credit_btn).performClick();
        assertEquals("时间间隔不能超过30天", toast());
        // Neither refusal starts the next screen.
        assertNull(RepayPlanPreviewTest.sh(c).getNextStartedActivity());
        // a range the server cannot plan: its code is shown
        pick(c, R.id.date2_tv, 3);
        // The day 1 to day 3 range is valid now, so the request reaches the stub server, which
        // refuses it from here on.
        failing("290008");
        c.findViewById(R.id.credit_btn).performClick();
        // The server reply arrives asynchronously, so the toast is polled rather than read at
        // once.
        waitFor(() -> "96".equals(toast()));
        assertNull(RepayPlanPreviewTest.sh(c).getNextStartedActivity());
    }

    @Test
    public void reserveAndPreviewRefuseWhatTheyCannotRead() {
        // The totals Intent is built by hand rather than by a calculation, so the f57 entry list
        // can hold an entry with no type.
        Intent totals = new Intent(RuntimeEnvironment.getApplication(), jisuanmoneyActivity.class)
                .putExtra("allmoney", "1200").putExtra("fee", "7.20").putExtra("needmoney", "600.00")
                .putExtra("starttime", "2030-01-01 00:00:00").putExtra("endtime", "2030-01-02 00:00:00")
                .putExtra("f57", "[{\"time\":\"2030-01-01 10:00:00\",\"bindID\":\"1001\",\"cardNo\":\"6225880155667788\","
                        + "\"money\":\"600.00\",\"type\":\"sale\",\"status\":\"10A\",\"groupNum\":\"1\"},"
                        + "{\"time\":\"2030-01-01 13:00:00\",\"bindID\":\"1001\",\"cardNo\":\"6225880155667788\","
                        + "\"money\":\"600.00\",\"status\":\"10A\",\"groupNum\":\"1\"}]");
        jisuanmoneyActivity j = Robolectric.buildActivity(jisuanmoneyActivity.class, totals).setup().get();
        ((EditText) j.findViewById(R.id.et_yuliu)).setText(".");
        j.findViewById(R.id.credit_btn).performClick();
        assertEquals("请输入正确金额", toast());
        ((EditText) j.findViewById(R.id.et_yuliu)).setText("");
        j.findViewById(R.id.credit_btn).performClick();
        // the second entry has no type: the preview shows nothing and submits nothing
        YuLanPlanActivity y = Robolectric.buildActivity(YuLanPlanActivity.class,
                RepayPlanPreviewTest.sh(j).getNextStartedActivity()).setup().get();
        assertEquals("计划数据异常", toast());
        // The list stays empty and submit is disabled, so nothing from this data can be sent.
        assertEquals(0, ((ListView) y.findViewById(R.id.list_lv)).getAdapter().getCount());
        assertFalse(y.findViewById(R.id.bt_submit).isEnabled());
    }

    @Test
    public void refusesATotalUnder1000() {
        CreatePlanActivity c = open();
        ((EditText) c.findViewById(R.id.money_et)).setText("800");
        // No dates are picked: the amount rule alone refuses 800, under the 1000 minimum, and no
        // next screen starts.
        c.findViewById(R.id.credit_btn).performClick();
        assertEquals("还款总额度不能低于1000元", toast());
        assertNull(RepayPlanPreviewTest.sh(c).getNextStartedActivity());
    }
}
