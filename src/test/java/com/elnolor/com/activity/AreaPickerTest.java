/*
 * Tests the picker screens, each started for a result from a bare Activity caller. A test triggers
 * the launch, then started() takes the pending Intent, checks its class and request code, and
 * builds the screen from it as the system would. refreshable waits until the stub server's rows
 * are loaded. tap clicks a data row, and the chosen item is read back from the picker's shadow
 * result. The last test swaps server handlers to make single requests fail and checks that the
 * list still responds.
 */
package com.elnolor.com.activity;

import static com.elnolor.com.activity.CustomerScreensTest.shadow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.model.AddressInfo;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.IndustryInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvanix.com.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

/** The pickers: province/city (490004), merchant (490006) and province → city → merchant. */
public class AreaPickerTest extends ServerTestCase {

    private Activity caller;

    @Before
    public void caller() {
        // A plain Activity is enough, because only its shadow's record of started-for-result
        // Intents is used.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen the caller just started for a result, as the system would. */
    private <T extends Activity> T started(Class<T> type, int requestCode) {
        // This removes the entry it returns, so a test that launches twice must call started once
        // per launch, in order.
        ShadowActivity.IntentForResult next = shadow(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private static String row(ListView lv, int position) {
        // A fresh row view is built with no convertView and its text1 is read. The position here
        // includes headers, unlike tap.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(android.R.id.text1))
                .getText().toString();
    }

    /** The list of the pull-to-refresh view, once it holds the given number of rows (besides its header). */
    private ListView refreshable(Activity a, int rows) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // Header and footer views are subtracted so that only data rows count toward the wait.
        waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows);
        return lv;
    }

    /** A finger drawn down the list from its top. */
    static void pullDown(View v) {
        // The drag goes down at y 50, then makes 19 moves from 100 to 1000 in 50 px steps, then
        // goes up at 1000. All events share one timestamp.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 1000; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    private static void tap(ListView lv, int row) {
        // The row number is zero-based among data rows. With one header, row 2 becomes position 3,
        // which is passed as both position and id.
        int position = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    @Test
    public void addressPickerListsProvincesThenCities() {
        // An empty parent id gives the province list with request code 2001. A province id, as in
        // the second launch, gives its cities with code 2003.
        AddressInfoActivity.launch(caller, "");
        AddressInfoActivity p = started(AddressInfoActivity.class, 2001);
        assertEquals("选取省份", ((TextView) p.findViewById(R.id.tv_title_des)).getText().toString());
        // Three seeded provinces load first. After 浙江省 is added on the server, the pull brings
        // four, showing the list is fetched again.
        ListView lv = refreshable(p, 3);
        assertEquals("北京市", row(lv, lv.getHeaderViewsCount()));
        // a pull down asks again
        server.state.section("provinces").add(JSONObject.parseObject("{\"id\":\"330000\",\"divisionName\":\"浙江省\"}"));
        pullDown((PullToRefreshListView) p.findViewById(R.id.pull_to_refresh_listview));
        lv = refreshable(p, 4);
        tap(lv, 2);
        assertEquals(Activity.RESULT_OK, shadow(p).getResultCode());
        assertEquals("广东省", ((AddressInfo) shadow(p).getResultIntent().getSerializableExtra("data")).getDivisionName());

        AddressInfoActivity.launch(caller, "440000");
        AddressInfoActivity c = started(AddressInfoActivity.class, 2003);
        lv = refreshable(c, 2);
        assertEquals("广州市", row(lv, lv.getHeaderViewsCount()));
        tap(lv, 1);
        assertEquals("深圳市", ((AddressInfo) shadow(c).getResultIntent().getSerializableExtra("data")).getDivisionName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void merchantPickerListsTheCitysMerchants() {
        // The int passed here comes back unchanged in the postion extra, alongside the chosen
        // merchant and the whole merchant list.
        IndustryActivity.launch(caller, "440000", "440300", 3, "B1");
        IndustryActivity a = started(IndustryActivity.class, 2002);
        ListView lv = refreshable(a, 2);
        assertEquals("深圳南山区茶餐厅", row(lv, lv.getHeaderViewsCount()));
        tap(lv, 1);
        Intent result = shadow(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadow(a).getResultCode());
        assertEquals("深圳福田区文具店", ((IndustryInfo) result.getSerializableExtra("data")).getAcqMerchantName());
        assertEquals(2, ((List<IndustryInfo>) result.getSerializableExtra("datas")).size());
        assertEquals(3, result.getIntExtra("postion", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void choiceGoesFromProvinceToCityToMerchant() {
        // ActivityChoiceArea uses one list for all three levels and replaces its rows after each
        // tap. The waits therefore look at the count or at the first row to see that the level
        // changed. The merchant wait checks text because the cities also number two.
        caller.startActivityForResult(new Intent(caller, ActivityChoiceArea.class).putExtra("bindid", "B1"), 1);
        ActivityChoiceArea a = started(ActivityChoiceArea.class, 1);
        ListView lv = (ListView) a.findViewById(R.id.lv_banklist);
        waitFor(() -> lv.getAdapter() != null && lv.getCount() == 3);
        assertEquals("上海市", row(lv, 1));
        tap(lv, 2);
        waitFor(() -> lv.getCount() == 2);
        assertEquals("广州市", row(lv, 0));
        tap(lv, 1);
        waitFor(() -> row(lv, 0).equals("深圳南山区茶餐厅"));
        assertEquals(2, lv.getCount());
        tap(lv, 1);

        Intent result = shadow(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadow(a).getResultCode());
        // The result map is keyed province, city and mer. A two-entry areaList comes with it.
        HashMap<String, Area> picked = (HashMap<String, Area>) result.getSerializableExtra("data");
        assertEquals("广东省", picked.get("province").getDivisionName());
        assertEquals("440300", picked.get("city").getId());
        assertEquals("898440357990006", picked.get("mer").getId());
        assertEquals(2, ((List<Area>) result.getSerializableExtra("areaList")).size());
    }

    @Test
    public void choiceTakesATapAgainAfterAReplyThatBroughtNothing() {
        // The added province has no cities seeded, which the tap on row 3 relies on.
        server.state.section("provinces").add(JSONObject.parseObject("{\"id\":\"330000\",\"divisionName\":\"浙江省\"}"));
        caller.startActivityForResult(new Intent(caller, ActivityChoiceArea.class).putExtra("bindid", "B1"), 1);
        ActivityChoiceArea a = started(ActivityChoiceArea.class, 1);
        ListView lv = (ListView) a.findViewById(R.id.lv_banklist);
        waitFor(() -> lv.getAdapter() != null && lv.getCount() == 4);
        // the cities' request fails: the provinces still take a tap
        stubserver.Handler cities = failing("490004");
        tap(lv, 2);
        // The wait ends on the failure toast; the list still shows the provinces.
        waitFor(() -> "96".equals(toast()));
        server.on("490004", cities);
        // a province without cities: the next tap is still a province's
        tap(lv, 3);
        // After the empty reply, the test waits for the click listener to be set again before
        // tapping. Row 2 then picks 广东省.
        waitFor(() -> lv.getOnItemClickListener() != null);
        tap(lv, 2);
        waitFor(() -> lv.getCount() == 2);
        assertEquals("广州市", row(lv, 0));
        // the merchants' request fails: the cities still take a tap
        stubserver.Handler merchants = failing("490006");
        tap(lv, 1);
        // The merchants' failure shows a different toast and leaves the cities in place, so
        // tapping the same row again loads the merchants.
        waitFor(() -> "失败，稍后重试".equals(toast()));
        server.on("490006", merchants);
        tap(lv, 1);
        waitFor(() -> row(lv, 0).equals("深圳南山区茶餐厅"));
    }
}
