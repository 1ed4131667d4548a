/*
 * Tests the tab screen, which holds six fragments and shows exactly one at a time. The static
 * helpers start it, take the next started intent, find a fragment's view and tap inside it;
 * StartLoginTest reuses next. The tests check which tab shows at start, that each tab button shows
 * its own fragment, that the repay tab offers activation until a stored flag is set, and that the
 * entries on the home, shopping and upgrade tabs open their screens or refuse with a toast.
 * assertExits traps System.exit so that the double-back exit can be tested.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.norvanix.com.R;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** StartMainActivity_'s six tabs, the home, shopping and upgrade tabs' entries, the double-back exit. */
public class StartTabsTest extends ServerTestCase {

    /**
     * The six fragment container ids that assertOnlyShown checks on every call.
     */
    private static final int[] FRAGMENTS = {R.id.start_fragment, R.id.service_fragment, R.id.huankuan_fragment,
            R.id.up_fragment, R.id.sc_fragment, R.id.my_fragment};

    /**
     * The fromKabao extra picks the first tab; running the main looper lets posted work finish
     * before assertions.
     */
    static StartMainActivity_ start(boolean fromKabao) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StartMainActivity_.class);
        StartMainActivity_ a = Robolectric.buildActivity(StartMainActivity_.class,
                i.putExtra("fromKabao", fromKabao)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The next screen the app started (null if none). */
    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees a newer start.
        return ((ShadowActivity) Shadow.extract(a)).getNextStartedActivity();
    }

    static View tab(Activity a, int fragment) {
        // Uses the framework FragmentManager; an id with no fragment throws a NullPointerException
        // here.
        return a.getFragmentManager().findFragmentById(fragment).getView();
    }

    /** Taps the view with that id in the fragment's view; the screen it starts (null if none). */
    static String tap(Activity a, int fragment, int id) {
        // The tap consumes any started intent, so two taps in a row do not see each other's
        // screens.
        tab(a, fragment).findViewById(id).performClick();
        Intent next = next(a);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void assertOnlyShown(Activity a, int shown) {
        for (int f : FRAGMENTS) {
            // The resource entry name is the failure message; a fragment must be visible exactly
            // when it is the one expected.
            assertEquals(a.getResources().getResourceEntryName(f), f == shown,
                    tab(a, f).getVisibility() == View.VISIBLE);
        }
    }

    /** Runs r, which must end the process with System.exit(0); the exit is stopped here. */
    static void assertExits(Runnable r) {
        // The old manager is kept and always put back in finally, even when the assertion fails.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing from checkExit makes System.exit fail before the process ends, and the
                // exception carries the status.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
            // If r returns without exiting, this AssertionError is not a SecurityException and
            // passes straight through the catch.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void homeTabIsTheOnlyOneShownAtStart() {
        // The screen starts on service_fragment.
        assertOnlyShown(start(false), R.id.service_fragment);
    }

    @Test
    public void fromKabaoOpensOnTheUpgradeTab() {
        // fromKabao true starts on up_fragment instead.
        assertOnlyShown(start(true), R.id.up_fragment);
    }

    @Test
    public void eachTabShowsItsScreenAlone() {
        StartMainActivity_ a = start(false);
        // Pairs each tab button with its fragment; the last pair returns to service_fragment.
        int[][] tabs = {{R.id.rtb_rb, R.id.start_fragment}, {R.id.huankuan_rb, R.id.huankuan_fragment},
                {R.id.up_rb, R.id.up_fragment}, {R.id.shopping, R.id.sc_fragment},
                {R.id.my_id, R.id.my_fragment}, {R.id.lc_rb, R.id.service_fragment}};
        for (int[] t : tabs) {
            a.findViewById(t[0]).performClick();
            // The fragment switch runs on the looper, so it is idled before checking.
            ShadowLooper.idleMainLooper();
            assertOnlyShown(a, t[1]);
        }
    }

    /** Opens the 还款 tab; the dialog it shows (null if none). */
    static ShadowAlertDialog openRepayTab(StartMainActivity_ a) {
        a.findViewById(R.id.huankuan_rb).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the latest dialog's shadow, or null when none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : (ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void repayTabOffersActivationUntilActivated() {
        assertEquals("激活信用卡还款功能", openRepayTab(start(false)).getTitle().toString());
        // reset clears the latest-dialog record so the second open sees only dialogs it shows
        // itself.
        ShadowAlertDialog.reset();
        // With isYangka "1" the repay tab opens without the activation dialog.
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "isYangka", "1");
        assertNull(openRepayTab(start(false)));
    }

    @Test
    public void homeAndShoppingEntriesOpenTheirScreens() {
        StartMainActivity_ a = start(false);
        // home[i] must open screens[i]; both arrays hold nine entries in the same order.
        int[] home = {R.id.sy_shoukuan, R.id.sy_yaoqing, R.id.sy_kehu, R.id.sy_today, R.id.sy_zuori,
                R.id.sy_zhanghu, R.id.sy_jihuo, R.id.sy_shixiao, R.id.sy_xitong};
        Class<?>[] screens = {ShuakaActivity.class, ShareYaoqingActivity_.class, WodeKehuActivity.class,
                TodayfenrunActivity.class, ZuorifenrunActivity.class, ZhanghuchongzhiActivity.class,
                ActivityJihuo.class, InvalidPlanActivity.class, XitongActivity.class};
        for (int i = 0; i < home.length; i++) {
            assertEquals(screens[i].getName(), tap(a, R.id.service_fragment, home[i]));
        }
        assertEquals(DaikuanActivity.class.getName(), tap(a, R.id.sc_fragment, R.id.sc_daikuan));
        assertEquals(POSDaiActivity_.class.getName(), tap(a, R.id.sc_fragment, R.id.sc_posdai));
        assertEquals(PhoneActivity.class.getName(), tap(a, R.id.sc_fragment, R.id.sc_phone));
    }

    @Test
    public void upgradeEntriesNeedRealNameAndPromoterOnlyOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        StartMainActivity_ a = start(false);
        // With the seed keys stored by the base class, all three upgrade entries open their
        // screens.
        tab(a, R.id.up_fragment).findViewById(R.id.iv_xianggang).performClick();
        Intent up = next(a);
        assertEquals(WoyaoShengjiActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("1", up.getStringExtra("lev"));
        tab(a, R.id.up_fragment).findViewById(R.id.iv_fenxiao).performClick();
        Intent promoter = next(a);
        assertEquals(ActivityShengji.class.getName(), promoter.getComponent().getClassName());
        assertTrue(promoter.getBooleanExtra("istuiguan", false));
        assertEquals(AgentUpActivity.class.getName(), tap(a, R.id.up_fragment, R.id.daili_up));

        // Once isTuiguang is "1", the promoter entry starts nothing and says so in a toast.
        StorageCustomerInfo02Util.putInfo(ctx, "isTuiguang", "1");
        assertEquals(null, tap(a, R.id.up_fragment, R.id.iv_fenxiao));
        assertEquals("您已经是推广商", toast());
        // An empty infoImageUrl_10F stops the agent upgrade and asks for real-name verification
        // first.
        StorageCustomerInfo02Util.putInfo(ctx, "infoImageUrl_10F", "");
        assertEquals(null, tap(a, R.id.up_fragment, R.id.daili_up));
        assertEquals("请先实名认证", toast());
    }

    @Test
    public void secondBackWithinThreeSecondsExits() {
        StartMainActivity_ a = start(false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows a hint and leaves the screen open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次返回键退出", toast());
        assertFalse(a.isFinishing());
        assertExits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // finish was called before the exit was attempted, since code after a blocked System.exit
        // never runs.
        assertTrue(a.isFinishing());
    }
}
