/*
 * Tests the launcher's login against the stub server's seed account. The login helper clears the
 * customer number and merchant name that the base class stored, so only a successful login can
 * store them again. It then types the phone and password and taps the login button; the tests wait
 * on the main looper for the next screen or a toast. The empty-field cases check that no request
 * is made, since their toasts appear at once.
 */
package com.elnolor.com.activity;

import static com.elnolor.com.activity.StartTabsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's login (190101) against the stub server's seed account. */
public class StartLoginTest extends ServerTestCase {

    /**
     * The same application context the base class stores the account keys into.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Forgets the keys the base stored, opens the launcher, types and taps 登录. */
    private MainActivity_ login(String phone, String password) {
        // The keys are set to "" rather than removed; a refused login leaves customerNum at "".
        StorageCustomerInfoUtil.putInfo(ctx, "customerNum", "");
        StorageCustomerInfo02Util.putInfo(ctx, "merchantCnName", "");
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        // The login request is answered asynchronously; callers wait with waitFor.
        a.findViewById(R.id.bt_login).performClick();
        return a;
    }

    @Test
    public void seedAccountLogsInAndOpensTheTabs() {
        MainActivity_ a = login("13800138000", "123456");
        // Peek leaves the started intent queued so next(a) can still take it.
        waitFor(() -> ((ShadowActivity) Shadow.extract(a)).peekNextStartedActivity() != null);
        Intent next = next(a);
        assertEquals(StartMainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The keys come from the server's reply, since the helper cleared them first.
        assertEquals("800100000001", StorageCustomerInfoUtil.getInfo("customerNum", ctx));
        assertEquals("700100000001", StorageCustomerInfoUtil.getInfo("agentNo", ctx));
        assertEquals("张三便利店", StorageCustomerInfo02Util.getInfo("merchantCnName", ctx));
        // The password is never stored on the device, so it reads back empty.
        assertEquals("", StorageCustomerInfo02Util.getInfo("password", ctx));
    }

    @Test
    public void wrongPasswordIsRefused() {
        MainActivity_ a = login("13800138000", "654321");
        // A wrong password gets the error toast, starts no screen, and leaves the launcher open.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertNull(next(a));
        assertFalse(a.isFinishing());
        assertEquals("", StorageCustomerInfoUtil.getInfo("customerNum", ctx));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        MainActivity_ a = login("", "123456");
        // The toast is already there without running the looper, so the check happens before any
        // request.
        assertEquals("请输入手机号", toast());
        a = login("13800138000", "");
        assertEquals("请输入密码", toast());
        ShadowLooper.idleMainLooper();
        // The loading dialog is not showing once the looper has run, so no request was begun.
        assertFalse(a.loadingDialog.isShowing());
        assertNull(next(a));
    }
}
