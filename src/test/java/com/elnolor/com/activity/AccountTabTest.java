/*
 * Robolectric tests of the 我的 tab of StartMainActivity_, run against the stub server that
 * ServerTestCase exposes as server. account() starts the tabs through StartTabsTest, then waits
 * for the fragment's loading dialog to close before and after switching to the tab. This means
 * every view a test reads reflects a completed request. badge and text read views inside the
 * fragment. Between launches the tests change server data or stored customer info, which drives
 * the badge and the real-name entry.
 */
package com.elnolor.com.activity;

import static com.elnolor.com.activity.StartTabsTest.assertExits;
import static com.elnolor.com.activity.StartTabsTest.tab;
import static com.elnolor.com.activity.StartTabsTest.tap;
import static com.elnolor.com.activity.StartTabsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;

/** MyFragment (我的): the level badge from 190112, its entries, the agent-login dialog, logout. */
public class AccountTabTest extends ServerTestCase {

    /**
     * The application context, used to read and write the stored customer info that the fragment
     * consults.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The tabs with 我的 chosen, once its level request has been answered. */
    private StartMainActivity_ account() {
        StartMainActivity_ a = StartTabsTest.start(false);
        MyFragment my = (MyFragment) a.getFragmentManager().findFragmentById(R.id.my_fragment);
        // The first wait covers loading while the tabs open. The second wait, after the click,
        // lets anything the tab switch starts finish before the caller reads the views.
        waitFor(() -> !my.loadingDialog.isShowing());
        a.findViewById(R.id.my_id).performClick();
        waitFor(() -> !my.loadingDialog.isShowing());
        return a;
    }

    private static int badge(Activity a) {
        ImageView level = (ImageView) tab(a, R.id.my_fragment).findViewById(R.id.iv_level);
        // getCreatedFromResId returns the drawable resource the image was loaded from, so the
        // badge is compared by resource id.
        return ((ShadowDrawable) Shadow.extract(level.getDrawable())).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) tab(a, R.id.my_fragment).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndTheBadgeOfItsLevel() {
        StartMainActivity_ a = account();
        assertEquals("13800138000", text(a, R.id.phone));
        assertEquals("张三便利店", text(a, R.id.name));
        assertEquals(R.drawable.img_wode_putong, badge(a));

        // The seeded account's level is changed while holding the state's monitor, so no other
        // code that locks the same object can interleave with the edit.
        synchronized (server.state) {
            server.state.data.getJSONArray("accounts").getJSONObject(0).put("level", "3");
        }
        // A fresh launch is needed to pick up the change. Level "3" is stored and maps to the
        // gaoji badge.
        a = account();
        assertEquals("3", StorageCustomerInfo02Util.getInfo("level", ctx));
        assertEquals(R.drawable.img_wode_gaoji, badge(a));

        // With isTuiguang "1" stored, the tuiguang badge wins even though the stored level is
        // still "3".
        StorageCustomerInfo02Util.putInfo(ctx, "isTuiguang", "1");
        assertEquals(R.drawable.img_wode_tuiguang, badge(account()));
    }

    @Test
    public void entriesOpenTheirScreens() {
        StartMainActivity_ a = account();
        int f = R.id.my_fragment;
        assertEquals(HelpActivity_.class.getName(), tap(a, f, R.id.ll_bangzhu));
        assertEquals(KabaoActivity.class.getName(), tap(a, f, R.id.ll_kabao));
        assertEquals(LiuShuiActivity.class.getName(), tap(a, f, R.id.ll_liushui));
        assertEquals(WentiActivity_.class.getName(), tap(a, f, R.id.ll_wenti));
        assertEquals(ActivityKefu_.class.getName(), tap(a, f, R.id.ll_zixun));
        assertEquals(SettingActivity.class.getName(), tap(a, f, R.id.tv_right));
        tab(a, f).findViewById(R.id.ll_baoxian).performClick();
        // For the web entries the Intent itself is read, because its title and URL extras matter,
        // not only its class.
        Intent web = next(a);
        assertEquals(H5Activity_.class.getName(), web.getComponent().getClassName());
        assertEquals("银行卡盗刷险", web.getStringExtra("h5title"));
        assertEquals("https://m.zhongan.com/p/85132614", web.getStringExtra("h5WebUrl"));
        tab(a, f).findViewById(R.id.ll_jianjie).performClick();
        assertEquals("产品简介", next(a).getStringExtra("h5title"));

        // For the seed account this entry starts nothing and only toasts. Once freezeStatus is
        // "10A", the same entry opens CustomerinfoActivity with isInfoComplete true.
        assertNull(tap(a, f, R.id.ll_renzheng));
        assertEquals("已实名", toast());
        StorageCustomerInfo02Util.putInfo(ctx, "freezeStatus", "10A");
        tab(a, f).findViewById(R.id.ll_renzheng).performClick();
        Intent info = next(a);
        assertEquals(CustomerinfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getBooleanExtra("isInfoComplete", false));
    }

    @Test
    public void agentLoginDialogLeadsBackToTheLauncher() {
        StartMainActivity_ a = account();
        tab(a, R.id.my_fragment).findViewById(R.id.ll_daili).performClick();
        // The latest dialog is the one the click just showed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请退出使用代理账号登录", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
        // The right button only dismisses the dialog. The left button, used on the second pass,
        // dismisses it and starts the launcher MainActivity_.
        d.findViewById(R.id.right_bt).performClick();
        assertFalse(d.isShowing());
        assertNull(next(a));

        tab(a, R.id.my_fragment).findViewById(R.id.ll_daili).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.left_bt).performClick();
        assertFalse(d.isShowing());
        assertEquals(MainActivity_.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void logoutClosesTheScreensAndEndsTheApp() {
        StartMainActivity_ a = account();
        // The logout click runs inside assertExits. Afterwards the tabs activity itself must also
        // be finishing.
        assertExits(() -> tab(a, R.id.my_fragment).findViewById(R.id.bt_logout).performClick());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceRealNameAndSettingScreens() {
        // These screens are opened on their own with setupActivity rather than through the tab.
        ActivityKefu_ kefu = Robolectric.setupActivity(ActivityKefu_.class);
        kefu.findViewById(R.id.bt_call).performClick();
        Intent dial = next(kefu);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        CustomerinfoActivity info = Robolectric.setupActivity(CustomerinfoActivity.class);
        assertEquals("身份证号：110101199001011234",
                ((TextView) info.findViewById(R.id.tv_idcard)).getText().toString());
        assertEquals("结算卡号：6222020200112233445",
                ((TextView) info.findViewById(R.id.tv_bankcard)).getText().toString());

        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("设置", ((TextView) setting.findViewById(R.id.tv_title_des)).getText().toString());
        setting.findViewById(R.id.ll_back).performClick();
        assertTrue(setting.isFinishing());
    }
}
