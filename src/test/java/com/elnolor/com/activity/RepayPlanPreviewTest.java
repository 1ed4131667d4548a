/*
 * Tests the plan preview screen, opened with the extras of a computed four-entry plan: two repay
 * and sale pairs on tomorrow and the day after, plus fees and card details. Each test builds the
 * screen through Robolectric on the base class, which resets the stub server's data and stores the
 * seed account's keys first. Submitting runs the trade password through onInputFinish, a confirm
 * dialog and a wait for the success toast, and the test then reads the stored plan back from the
 * server's state. The other tests cover a refused password, the detail list and its result, and
 * landing merchants.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.CardPlanList;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** PreViewPlanActivity_: the plan MakeDesignActivity computed, its entries, submitted with the trade password. */
public class RepayPlanPreviewTest extends ServerTestCase {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms; the L keeps the arithmetic in long.
     */
    static final long DAY = 24L * 3600 * 1000;

    /** The extras MakeDesignActivity puts for 800.00 over tomorrow and the day after (two repay + sale pairs). */
    static Intent previewIntent() {
        // Formats only the date part; each entry appends its own time of day below.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // The dates come from the clock, so d1 is always tomorrow and d2 the day after, whatever
        // day the test runs.
        String d1 = day.format(now + DAY), d2 = day.format(now + 2 * DAY);
        // Built in the order d1 repay, d1 sale, d2 repay, d2 sale, so index 1 is the first sale
        // and index 3 the last sale; later assertions rely on these positions.
        JSONArray f57 = new JSONArray();
        for (String d : new String[] {d1, d2}) {
            for (String type : new String[] {"repay", "sale"}) {
                // The true argument makes fastjson keep the keys in insertion order.
                JSONObject e = new JSONObject(true);
                // On each day the repay sits at 10:00 and the sale three hours later at 13:00.
                e.put("time", d + (type.equals("sale") ? " 13:00:00" : " 10:00:00"));
                e.put("cardNo", "6225880155667788");
                e.put("bindID", "1001");
                // Two repays of 400.00 make up the 800.00 repayAmount extra.
                e.put("money", "400.00");
                e.put("type", type);
                e.put("status", "10A");
                // groupNum numbers the day: "1" for both d1 entries and "2" for both d2 entries.
                e.put("groupNum", d.equals(d1) ? "1" : "2");
                f57.add(e);
            }
        }
        // bindId "1001" is the value later expected as bankId on LookPlanActivity_, and totalFee
        // 400.00 plus all 6.80 gives the 406.80 the screen is expected to show.
        return new Intent(RuntimeEnvironment.getApplication(), PreViewPlanActivity_.class)
                .putExtra("f57", f57.toJSONString()).putExtra("all", "6.80").putExtra("timesFee", "4.8")
                .putExtra("totalFee", "400.00").putExtra("repayAmount", "800.00")
                .putExtra("startTime", d1).putExtra("endTime", d2).putExtra("bankAccount", "6225880155667788")
                .putExtra("limit", "50000").putExtra("billDay", "5").putExtra("payDay", "25")
                .putExtra("bankCode", "招商银行").putExtra("bindId", "1001").putExtra("isLuodi", "0")
                .putExtra("acqcode", "A1").putExtra("zhia", false);
    }

    /**
     * The shadow exposes started activities and results, which a real Activity does not.
     */
    static ShadowActivity sh(Activity a) {
        return (ShadowActivity) Shadow.extract(a);
    }

    /**
     * The server's plan list; the base class puts it back to the seed before each test.
     */
    static JSONArray plans() {
        return server.state.data.getJSONArray("plans");
    }

    /**
     * setup() drives the activity through create, start and resume with the preview extras.
     */
    private PreViewPlanActivity_ open() {
        return Robolectric.buildActivity(PreViewPlanActivity_.class, previewIntent()).setup().get();
    }

    @Test
    public void submitsWithTheTradePasswordAndOpensThePlans() {
        PreViewPlanActivity_ a = open();
        // Entering the trade password makes the screen show a confirm dialog; the submit request
        // goes out only on its positive button.
        a.onInputFinish("123456");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request is answered asynchronously, so the main looper is run until the success
        // toast appears.
        waitFor(() -> "提交成功".equals(toast()));
        Intent next = sh(a).getNextStartedActivity();
        assertEquals(LookPlanActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("bankId"));
        // The seed holds three plans (see the refusal test), so the submitted one is appended at
        // index 3.
        JSONObject plan = plans().getJSONObject(3);
        assertEquals("800.00", plan.getString("planAmt"));
        // the server takes the account's rate (0.6%) off each sale
        assertEquals("397.60", plan.getJSONArray("items").getJSONObject(1).getString("toMoney"));
    }

    @Test
    public void refusesAWrongOrEmptyPassword() {
        PreViewPlanActivity_ a = open();
        // An empty password is checked by the screen itself: an error toast, no confirm dialog,
        // and the server's list stays at the three seed plans.
        a.onInputFinish("");
        assertEquals("密码错误，请重新输入", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, plans().size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsTheEntriesAndTakesThemBack() {
        PreViewPlanActivity_ a = open();
        assertEquals("周转金总额:406.80", ((TextView) a.findViewById(R.id.tv_zhouzhuanjin)).getText().toString());
        // The detail button starts the detail screen; its intent is then used to build that screen
        // directly.
        a.findViewById(R.id.bt_plan_detail).performClick();
        Intent detail = sh(a).getNextStartedActivity();
        Activity d = Robolectric.buildActivity(PreviewDetailPlanActivity_.class, detail).setup().get();
        ListView list = (ListView) d.findViewById(R.id.list_lv);
        // One row for each of the four f57 entries.
        assertEquals(4, list.getAdapter().getCount());
        // The detail screen sets RESULT_OK with the entry list as soon as it is set up, with the
        // entries in their original order.
        Intent result = sh(d).getResultIntent();
        assertEquals(Activity.RESULT_OK, sh(d).getResultCode());
        List<CardPlanList> back = (List<CardPlanList>) result.getSerializableExtra("cardPlanLists");
        assertEquals("sale", back.get(1).getType());
        // back from the list without a result keeps the plan
        sh(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
        assertEquals(4, a.cardPlanLists.size());
    }

    /**
     * Builds an Area with only an id and a name, enough for the landing extras.
     */
    private static Area area(String id, String name) {
        Area area = new Area();
        area.setId(id);
        area.setDivisionName(name);
        return area;
    }

    @Test
    public void givesEachEntryALandingMerchant() {
        HashMap<String, Area> chosen = new HashMap<String, Area>();
        chosen.put("province", area("440000", "广东省"));
        chosen.put("city", area("440300", "深圳市"));
        ArrayList<Area> merchants = new ArrayList<Area>();
        merchants.add(area("898440358120005", "深圳南山区茶餐厅"));
        // isLuodi "1" with isGround true turns on landing, with a province and city chosen and a
        // single merchant offered.
        Intent i = previewIntent().putExtra("isLuodi", "1").putExtra("isGround", true)
                .putExtra("selectedArea", chosen).putExtra("areaList", merchants).putExtra("kaid", "1001");
        PreViewPlanActivity_ a = Robolectric.buildActivity(PreViewPlanActivity_.class, i).setup().get();
        // The entry's toString is parsed as JSON, so the test reads its fields by name.
        JSONObject entry = JSONObject.parseObject(a.cardPlanLists.get(3).toString());
        assertEquals("深圳南山区茶餐厅", entry.getString("industryName"));
        // customizecity is the province name followed by the city name: "广东省" + "深圳市".
        assertEquals("广东省深圳市", entry.getString("customizecity"));
    }
}
