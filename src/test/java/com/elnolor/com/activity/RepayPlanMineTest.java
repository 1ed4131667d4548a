/*
 * Tests the screens that list a user's plans by state and act on one plan. They are the
 * invalid-plan list, the plan detail with enable, re-run and delete, and MyPlanActivity's pager of
 * state pages with repay and unbind. Helpers open the detail with a status and plan id, wait for a
 * list to fill, and read rows through fresh adapter views. Others press the latest confirm dialog
 * and read a plan's status from the stub server's stored plans. Each action is checked both by its
 * toast and by the change it leaves in that stored state.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.model.BindCard;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** InvalidPlanActivity, MyPlanDetailsActivity (190213, 190214, 191200, 390002) and MyPlanActivity's pages. */
public class RepayPlanMineTest extends ServerTestCase {

    /**
     * The detail screen takes the plan's status and id from its Intent, the way the invalid-plan
     * list passes them.
     */
    private static MyPlanDetailsActivity details(String status, String planId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyPlanDetailsActivity.class)
                .putExtra("status", status).putExtra("planId", planId);
        return Robolectric.buildActivity(MyPlanDetailsActivity.class, i).setup().get();
    }

    private ListView list(Activity a) {
        ListView l = (ListView) a.findViewById(R.id.list_lv);
        // Lists fill after the server replies; returning only once rows exist lets callers read
        // them directly.
        waitFor(() -> l.getAdapter().getCount() > 0);
        return l;
    }

    private static String row(ListView l, int i, int id) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    private static void ok() {
        // The actions tested here ask for confirmation first; this presses the latest dialog's
        // positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String status(int plan) {
        return RepayPlanPreviewTest.plans().getJSONObject(plan).getString("status");
    }

    @Test
    public void listsTheCancelledAndFailedPlans() {
        InvalidPlanActivity a = Robolectric.buildActivity(InvalidPlanActivity.class).setup().get();
        ListView l = list(a);
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("状态：失败", row(l, 0, R.id.status_tv));
        assertEquals("状态：暂停", row(l, 1, R.id.status_tv));
        assertEquals("计划总金额：1000.00", row(l, 1, R.id.plan_amt));
        l.performItemClick(null, 1, 1);
        Intent next = RepayPlanPreviewTest.sh(a).getNextStartedActivity();
        assertEquals("P2024000000002", next.getStringExtra("planId"));
        // The second row is the plan stored at index 1, and it passes its planId and its 10C
        // status on to the detail.
        assertEquals("10C", next.getStringExtra("status"));
    }

    @Test
    public void enablesACancelledPlan() {
        MyPlanDetailsActivity a = details("10C", "P2024000000002");
        assertEquals(4, list(a).getAdapter().getCount());
        Button btn = (Button) a.findViewById(R.id.btn);
        // For a 10C plan the button offers enabling; after success the same button switches to its
        // cancel label.
        assertEquals("计划禁用中", btn.getText().toString());
        btn.performClick();
        waitFor(() -> "启用成功".equals(toast()));
        assertEquals("10B", status(1));
        assertEquals("取消计划", btn.getText().toString());
    }

    @Test
    public void runsAFailedEntryAgain() {
        MyPlanDetailsActivity a = details("10D", "P2024000000003");
        ListView l = list(a);
        assertEquals("失败", row(l, 2, R.id.status_tv));
        // Row 2 is the failed entry; clicking it asks for confirmation before the re-run request
        // goes out.
        l.performItemClick(null, 2, 2);
        ok();
        waitFor(() -> "成功".equals(toast()));
        // Both the entry's status and the plan's change in the stored plans.
        assertEquals("10A", RepayPlanPreviewTest.plans().getJSONObject(2).getJSONArray("items").getJSONObject(2).getString("status"));
        assertEquals("10B", status(2));
    }

    @Test
    public void deletesAPlan() {
        MyPlanDetailsActivity a = details("10C", "P2024000000002");
        list(a);
        a.findViewById(R.id.delete_btn).performClick();
        ok();
        waitFor(() -> "删除成功".equals(toast()));
        // The delete removes the plan from the stored list, which leaves two.
        assertEquals(2, RepayPlanPreviewTest.plans().size());
    }

    private static MyPlanActivity myPlans() {
        BindCard card = new BindCard();
        card.setId("1001");
        card.setBankAccount("6225880155667788");
        card.setBankName("招商银行");
        card.setBankAccountName("张三");
        // The card goes to the screen as an extra, along with its id and number.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyPlanActivity.class).putExtra("id", "1001")
                .putExtra("cardNo", "6225880155667788").putExtra("bindCard", card).putExtra("cardStraus", "0");
        return Robolectric.buildActivity(MyPlanActivity.class, i).setup().get();
    }

    /** The list of the pager's current page (laid out at its position times the pager's width). */
    private static ListView page(MyPlanActivity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_pager_content);
        // The pager's children are not kept in page order, so the current page is the child whose
        // left edge is currentItem × width; on a 720-wide pager, page 1 starts at 720.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (p.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (ListView) ((ViewGroup) p).findViewById(R.id.list_lv);
            }
        }
        // Null before layout or when no child matches, which the callers' waits allow for.
        return null;
    }

    @Test
    public void showsACardsPlansByState() {
        MyPlanActivity a = myPlans();
        // The first page lists the one running plan.
        waitFor(() -> page(a) != null && page(a).getAdapter().getCount() == 1);
        assertEquals("状态：执行中", row(page(a), 0, R.id.status_tv));
        // tv_3 switches to the page that lists the failed and cancelled plans.
        a.findViewById(R.id.tv_3).performClick();
        waitFor(() -> page(a) != null && page(a).getAdapter().getCount() == 2);
        assertEquals("状态：失败", row(page(a), 0, R.id.status_tv));
        assertEquals("状态：已取消", row(page(a), 1, R.id.status_tv));
    }

    @Test
    public void opensFromTheRepayTabWithTheAccountsPlansAndNoCard() {
        // the cancelled plan moves to the account's other card: without a card it still shows
        RepayPlanPreviewTest.plans().getJSONObject(1).put("bankAccount", "6222530023456789");
        // Opens the start screen, presses the repay tab's right button, and builds MyPlanActivity
        // from the Intent that press started.
        StartMainActivity_ start = StartTabsTest.start(false);
        StartTabsTest.tab(start, R.id.huankuan_fragment).findViewById(R.id.tv_right).performClick();
        MyPlanActivity a = Robolectric.buildActivity(MyPlanActivity.class, StartTabsTest.next(start)).setup().get();
        // With no card, each of these card-bound controls is hidden.
        for (int id : new int[] {R.id.rl_huankuan_card, R.id.tv_right, R.id.bt_daihuan, R.id.btn_huankuan}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        a.findViewById(R.id.tv_3).performClick();
        waitFor(() -> page(a) != null && page(a).getAdapter().getCount() == 2);
        assertEquals("状态：已取消", row(page(a), 1, R.id.status_tv));
    }

    @Test
    public void repaysTheCardsFailedEntries() {
        MyPlanActivity a = myPlans();
        // After confirmation, bt_daihuan re-runs the card's failed entries, and the failed plan
        // moves to 10B.
        a.findViewById(R.id.bt_daihuan).performClick();
        ok();
        waitFor(() -> "提现成功".equals(toast()));
        assertEquals("10B", status(2));
    }

    @Test
    public void unbindsTheCard() {
        MyPlanActivity a = myPlans();
        a.findViewById(R.id.tv_right).performClick();
        ok();
        waitFor(() -> "解绑成功".equals(toast()));
        // The first stored card now has id 1002, so card 1001 was removed.
        assertEquals("1002", server.state.section("cards").getJSONObject(0).getString("id"));
        // the card's plan that still ran is cancelled with it
        assertEquals("10C", status(0));
    }
}
