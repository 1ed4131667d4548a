/*
 * Tests a card's plan list and the plan detail screen against the plans the stub server keeps. The
 * list sits in a pull-to-refresh view that wraps its adapter around one header row. The helpers
 * unwrap that adapter for counts and rows, and add one to a plan index when clicking. openList
 * stores the list screen in look, which openDetail and the cancel test use afterwards; openDetail
 * builds the detail screen from the Intent the click started. The checks cover row labels, the
 * Intent extras, a plan's fees and progress, cancelling with the reload it triggers, and
 * re-running failed entries.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** LookPlanActivity_ (a card's plans, 190212) and PlanDetailActivity_ (one plan: entries, cancel, failed repayments). */
public class RepayPlanListTest extends ServerTestCase {

    /**
     * Set by openList; every helper that reads the list needs that call to have run first.
     */
    private LookPlanActivity_ look;

    private ListView list() {
        return ((PullToRefreshListView) look.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
    }

    private ListAdapter plans() {
        // Unwrapping makes counts and positions leave out the header row.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private String row(int i, int id) {
        // Passing no convertView makes each call inflate a fresh row from the adapter's current
        // data.
        return ((TextView) plans().getView(i, null, list()).findViewById(id)).getText().toString();
    }

    private void openList() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LookPlanActivity_.class)
                .putExtra("bankAccount", "6225880155667788").putExtra("bankCode", "招商银行").putExtra("limit", "50000")
                .putExtra("billDay", "5").putExtra("payDay", "25").putExtra("bankId", "1001");
        look = Robolectric.buildActivity(LookPlanActivity_.class, i).setup().get();
        // Plans load asynchronously; three rows mean the server's reply has been shown.
        waitFor(() -> plans().getCount() == 3);
    }

    /** Taps the plan (newest first; the list has one header row) and opens its detail as the app does. */
    private PlanDetailActivity_ openDetail(int plan) {
        openList();
        // Position plan + 1 skips the header row; for example plan 1 clicks position 2.
        list().performItemClick(null, plan + 1, 0);
        Intent detail = RepayPlanPreviewTest.sh(look).getNextStartedActivity();
        PlanDetailActivity_ d = Robolectric.buildActivity(PlanDetailActivity_.class, detail).setup().get();
        // Waits until the entries have loaded, so callers can read the detail labels straight
        // away.
        waitFor(() -> ((ListView) d.findViewById(R.id.myListView)).getAdapter().getCount() > 0);
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONObject plan(int i) {
        return RepayPlanPreviewTest.plans().getJSONObject(i);
    }

    @Test
    public void listsTheCardsPlansNewestFirst() {
        openList();
        assertEquals("正在执行", row(0, R.id.tv_dealStatus));
        assertEquals("本期应还：3000.00", row(0, R.id.tv_shouldPayNow));
        assertEquals("失败", row(1, R.id.tv_dealStatus));
        assertEquals("已取消", row(2, R.id.tv_dealStatus));
        list().performItemClick(null, 2, 0);
        Intent detail = RepayPlanPreviewTest.sh(look).getNextStartedActivity();
        // Position 2 is row 1, the failed plan; its id and the card's bank id go to the detail
        // screen.
        assertEquals("P2024000000003", detail.getStringExtra("planId"));
        assertEquals("1001", detail.getStringExtra("bankId"));
        // the card number stays out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // item.msg is the assertion message, so a failure shows the log line that leaked the
            // number.
            assertFalse(item.msg, item.msg.contains("6225880155667788"));
        }
    }

    @Test
    public void showsAPlanAndCancelsIt() {
        PlanDetailActivity_ d = openDetail(0);
        assertEquals(6, ((ListView) d.findViewById(R.id.myListView)).getAdapter().getCount());
        // one repayment and one sale of 1000.00 done, the sales' fee 0.6% each
        assertEquals("1000.00", text(d, R.id.tv_paidAmountNow));
        assertEquals("2/6", text(d, R.id.tv_planProgress));
        // 18.00 is 0.6% of the 3000.00 due; the finished 1000.00 sale used 6.00 of it, which
        // leaves 12.00.
        assertEquals("18.00", text(d, R.id.tv_prePayFee));
        assertEquals("12.00", text(d, R.id.tv_surplusFee));
        d.findViewById(R.id.bt_cancelPlan).performClick();
        waitFor(() -> "取消成功".equals(toast()));
        // The cancel changes the stored plan's status, shows the btn view and sets result code
        // 1003 for the list screen.
        assertEquals("10C", plan(0).getString("status"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn).getVisibility());
        assertEquals(1003, RepayPlanPreviewTest.sh(d).getResultCode());
        // the list reloads on 1003
        RepayPlanPreviewTest.sh(look).receiveResult(new Intent(look, PlanDetailActivity_.class), 1003, null);
        // The reload has finished when the first row carries the cancelled label.
        waitFor(() -> plans().getCount() == 3 && "已取消".equals(row(0, R.id.tv_dealStatus)));
    }

    @Test
    public void repaysTheFailedEntriesAgain() {
        // Row 1 of the list is the failed plan, which the stored plans keep at index 2, as the
        // checks below read it.
        PlanDetailActivity_ d = openDetail(1);
        assertEquals("失败", text(d, R.id.tv_orderStatus));
        d.findViewById(R.id.bt_hk).performClick();
        // The request goes out only once the confirm dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已重新执行".equals(toast()));
        assertEquals("10B", plan(2).getString("status"));
        assertEquals("10A", plan(2).getJSONArray("items").getJSONObject(2).getString("status"));
    }
}
