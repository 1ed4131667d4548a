/*
 * Tests the two plan-making screens: one computes a reserve to keep on the card, the other only
 * fees. Each hands its plan to PreViewPlanActivity_, where it is submitted. The static helpers
 * open a screen with card extras and the zhia flag, pick days through calendar dialog fragments
 * found by tag, and run the calculation. Calculations go to the stub server, so the tests wait for
 * a result label before going on. Other tests cover each screen's limits, a failed or outdated
 * calculation blocking the next step, the region choice, and the date dialog surviving recreation.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.model.Area;
import com.norvanix.com.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** MakeDesignActivity_ (with a reserve, 290008) and MakeDesignActivitywuyuliu_ (none, 390048), on to the preview. */
public class RepayPlanMakeTest extends ServerTestCase {

    /**
     * The reserve screen is opened with zhia false and the no-reserve screen with true.
     */
    static <T extends Activity> T open(Class<T> screen, boolean zhia) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("bankAccount", "6225880155667788").putExtra("bankCode", "招商银行")
                .putExtra("limit", "50000").putExtra("billDay", "5").putExtra("payDay", "25")
                .putExtra("bindId", "1001").putExtra("isLuodi", "0").putExtra("acqcode", "A1")
                .putExtra("isZiXuan", "0").putExtra("zhia", zhia);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Opens the calendar of the row and picks the day that many days from today. */
    static void pick(Activity a, int row, String tag, int days) {
        a.findViewById(row).performClick();
        // The calendar fragment is added by a transaction that runs on the main looper; without
        // this, findFragmentByTag finds nothing.
        ShadowLooper.idleMainLooper();
        DialogFragment calendar = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((OnDateSelectedListener) calendar).onDateSelected(
                (MaterialCalendarView) calendar.getDialog().findViewById(R.id.calendarView), CalendarDay.from(day), true);
        // Closing the dialog means the next pick of the same row finds the fragment it opens.
        calendar.dismiss();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Amount, end day (the start is tomorrow), then 计算. */
    static void calculate(Activity a, String amount, int endDays) {
        ((EditText) a.findViewById(R.id.et_inputPayAmount)).setText(amount);
        // With the start left at tomorrow, endDays 2 gives the two-day range the fee traces below
        // rely on.
        pick(a, R.id.ll_payEndDay, "end", endDays);
        a.findViewById(R.id.bt_calculateWorkingFund).performClick();
    }

    /** Starts the preview as MakeDesign did and submits the plan there; the plan the server keeps. */
    private JSONObject previewAndSubmit(Activity maker) {
        // The preview can only be built from the Intent the maker started, so the maker's preview
        // button must be clicked first.
        Intent preview = RepayPlanPreviewTest.sh(maker).getNextStartedActivity();
        PreViewPlanActivity_ p = Robolectric.buildActivity(PreViewPlanActivity_.class, preview).setup().get();
        p.findViewById(R.id.bt_submit_plan).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        // Index 3 is the plan this submit added after the ones already stored.
        return RepayPlanPreviewTest.plans().getJSONObject(3);
    }

    @Test
    public void makesAPlanShowsItsFeeAndSubmitsIt() {
        MakeDesignActivity_ a = open(MakeDesignActivity_.class, false);
        calculate(a, "800", 2);
        // The reserve label changing to 400.00 shows that the server's answer has arrived.
        waitFor(() -> "400.00".equals(text(a, R.id.tv_pendingPayAmount)));
        // 800 over two days: 400 to keep on the card, a 0.6% rate fee of 4.80, two sales at 1 each
        assertEquals("4.8", text(a, R.id.tv_payFee));
        assertEquals("2", text(a, R.id.tv_payTimesFee));
        // 6.80 is 4.80 plus 2 × 1.00; the rate fee shows without a trailing zero, while the total
        // keeps two decimals.
        assertEquals("6.80", text(a, R.id.tv_feeLossAmount));
        a.findViewById(R.id.bt_previewPlan).performClick();
        JSONObject plan = previewAndSubmit(a);
        assertEquals("800.00", plan.getString("planAmt"));
        assertEquals("400.00", plan.getString("cbAmt"));
        // Two daily shares, each a sale and a repayment, make four items.
        assertEquals(4, plan.getJSONArray("items").size());
    }

    @Test
    public void twoPaymentsADayHalveEachShare() {
        MakeDesignActivity_ a = open(MakeDesignActivity_.class, false);
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
        // Lets the spinner's selection callback run before calculating, so the second option, two
        // a day, is in effect.
        ShadowLooper.idleMainLooper();
        calculate(a, "800", 2);
        // 800 over two days at two a day: four shares of 200, each a sale and a repayment
        waitFor(() -> "200.00".equals(text(a, R.id.tv_pendingPayAmount)));
        // The count fee follows the number of sales: four shares at 1 each give 4.
        assertEquals("4", text(a, R.id.tv_payTimesFee));
    }

    @Test
    public void refusesAnAmountUnder500() {
        MakeDesignActivity_ a = open(MakeDesignActivity_.class, false);
        calculate(a, "499", 2);
        assertEquals("还款金额不得小于500", toast());
        // Besides the toast, the limit label turns red.
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.tv_moneyLimit)).getCurrentTextColor());
    }

    @Test
    public void refusesAnEndBeforeTheStart() {
        MakeDesignActivity_ a = open(MakeDesignActivity_.class, false);
        // A start on day 3 and an end on day 1 put the end before the start.
        pick(a, R.id.ll_payStartDay, "start", 3);
        calculate(a, "800", 1);
        assertEquals("还款结束时间不能早于还款开始时间", toast());
    }

    @Test
    public void refusesAReserveUnder200() {
        MakeDesignActivity_ a = open(MakeDesignActivity_.class, false);
        calculate(a, "500", 3);
        // 500 over three days leaves 166.68 to keep, under the 200 minimum, so the preview is
        // refused although the calculation succeeded.
        waitFor(() -> "166.68".equals(text(a, R.id.tv_pendingPayAmount)));
        a.findViewById(R.id.bt_previewPlan).performClick();
        assertEquals("最低预留额度不能低于200且不高于10000", toast());
        assertNull(RepayPlanPreviewTest.sh(a).getNextStartedActivity());
    }

    @Test
    public void nextStepNeedsACalculationOfTheInputsShown() {
        MakeDesignActivity_ a = open(MakeDesignActivity_.class, false);
        // failing returns a handler, which is put back with server.on below so the later retry
        // gets a normal answer.
        stubserver.Handler own = failing("290008");
        calculate(a, "800", 2);
        waitFor(() -> "96".equals(toast()));
        a.findViewById(R.id.bt_previewPlan).performClick();
        // A failed calculation leaves nothing to preview.
        assertEquals("请先计算预留金额", toast());
        server.on("290008", own);
        a.findViewById(R.id.bt_calculateWorkingFund).performClick();
        waitFor(() -> "400.00".equals(text(a, R.id.tv_pendingPayAmount)));
        ((EditText) a.findViewById(R.id.et_inputPayAmount)).setText("900");
        // The amount changed after a good calculation, so that result no longer matches the inputs
        // and the preview is refused again.
        a.findViewById(R.id.bt_previewPlan).performClick();
        assertEquals("请先计算预留金额", toast());
        assertNull(RepayPlanPreviewTest.sh(a).getNextStartedActivity());

        // The no-reserve screen keeps the same rule, with its own request code and its own toast.
        MakeDesignActivitywuyuliu_ w = open(MakeDesignActivitywuyuliu_.class, true);
        failing("390048");
        calculate(w, "1000", 2);
        waitFor(() -> "96".equals(toast()));
        w.findViewById(R.id.bt_previewPlan).performClick();
        assertEquals("请先计算手续费", toast());
        assertNull(RepayPlanPreviewTest.sh(w).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chosenRegionGoesToThePreview() {
        MakeDesignActivity_ a = open(MakeDesignActivity_.class, false);
        ((CheckBox) a.findViewById(R.id.rb_save_psw)).setChecked(true);
        a.findViewById(R.id.tv_choiceArea).performClick();
        // The region screen is started for a result, and its Intent is needed to send the answer
        // back.
        ShadowActivity.IntentForResult choice = RepayPlanPreviewTest.sh(a).getNextStartedActivityForResult();
        HashMap<String, Area> region = new HashMap<>();
        // Each level gets an Area whose id and name are the level key, so the city entry can be
        // picked out by id in the preview.
        for (String level : new String[] {"province", "city", "mer"}) {
            Area area = new Area();
            area.setId(level);
            area.setDivisionName(level);
            region.put(level, area);
        }
        // Delivers the map under data with RESULT_OK, as the region screen would.
        RepayPlanPreviewTest.sh(a).receiveResult(choice.intent, Activity.RESULT_OK, new Intent().putExtra("data", region));
        calculate(a, "800", 2);
        waitFor(() -> "400.00".equals(text(a, R.id.tv_pendingPayAmount)));
        a.findViewById(R.id.bt_previewPlan).performClick();
        Intent preview = RepayPlanPreviewTest.sh(a).getNextStartedActivity();
        // The region map reaches the preview under diquzhi, keyed the same way.
        assertEquals("city", ((HashMap<String, Area>) preview.getSerializableExtra("diquzhi")).get("city").getId());
    }

    @Test
    public void dateDialogOutlivesARotation() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MakeDesignActivitywuyuliu_.class)
                .putExtra("bankAccount", "6225880155667788").putExtra("isLuodi", "0").putExtra("zhia", true);
        // The controller is kept so the activity can be recreated, as on a rotation.
        ActivityController<MakeDesignActivitywuyuliu_> c = Robolectric.buildActivity(MakeDesignActivitywuyuliu_.class, i).setup();
        c.get().findViewById(R.id.ll_payEndDay).performClick();
        ShadowLooper.idleMainLooper();
        // Recreation replaces the activity and restores its fragments, so the calendar must be
        // looked up again in the new instance.
        c.recreate();
        MakeDesignActivitywuyuliu_ w = c.get();
        DialogFragment calendar = (DialogFragment) w.getFragmentManager().findFragmentByTag("end");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        ((OnDateSelectedListener) calendar).onDateSelected(
                (MaterialCalendarView) calendar.getDialog().findViewById(R.id.calendarView), CalendarDay.from(day), true);
        // The date appears on the new activity's label, so the restored fragment reports to the
        // current screen.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(w, R.id.tv_payEndDay));
    }

    @Test
    public void makesAPlanWithoutReserve() {
        MakeDesignActivitywuyuliu_ a = open(MakeDesignActivitywuyuliu_.class, true);
        assertEquals("还款手续费", text(a, R.id.tv_payFeeDesc));
        calculate(a, "1000", 2);
        // This screen's pending label holds the total fee: 0.6% of 1000 is 6.00, and two sales at
        // 1.00 add 2.00, giving 8.00.
        waitFor(() -> "8.00".equals(text(a, R.id.tv_pendingPayAmount)));
        assertEquals("6.00", text(a, R.id.tv_payFee));
        assertEquals("2.00", text(a, R.id.tv_payTimesFee));
        a.findViewById(R.id.bt_previewPlan).performClick();
        JSONObject plan = previewAndSubmit(a);
        assertEquals("1000.00", plan.getString("planAmt"));
        // With no reserve the stored cbAmt is 0.00.
        assertEquals("0.00", plan.getString("cbAmt"));
        // with no reserve each day spends on the card first
        assertEquals("sale", plan.getJSONArray("items").getJSONObject(0).getString("type"));
    }
}
