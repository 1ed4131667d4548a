package com.elnolor.com.activity;

import static org.junit.Assert.fail;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import stubserver.Handler;
import stubserver.StubServer;

/**
 * Base of every test that talks to the server: starts the stub server (stubs/server) once per
 * class, points Constant at it (system property server.url), and before each test puts the
 * server's data back to the seed and stores the seed account's keys as a logged-in app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    /** Keys read through StorageCustomerInfoUtil; every other account key goes to StorageCustomerInfo02Util. */
    private static final List<String> CUSTOMER_KEYS = Arrays.asList("customerNum", "agentNo", "feilv");
    /** Seed account keys the server keeps to itself. */
    private static final List<String> SERVER_KEYS = Arrays.asList("password", "referrer");

    protected static StubServer server;
    /** The server's own handlers of the codes a test answers itself, put back after the test. */
    private final Map<String, Handler> replaced = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void logIn() throws Exception {
        // the double-tap guard's timers are static: each test starts with no earlier tap
        for (String timer : new String[] {"lastClick", "lastClick2"}) {
            Field f = CommonUtils.class.getDeclaredField(timer);
            f.setAccessible(true);
            f.setLong(null, 0);
        }
        System.setProperty("server.url", server.url());
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject account = server.state.data.getJSONArray("accounts").getJSONObject(0);
        for (String key : account.keySet()) {
            if (CUSTOMER_KEYS.contains(key)) {
                StorageCustomerInfoUtil.putInfo(context, key, account.getString(key));
            } else if (!SERVER_KEYS.contains(key)) {
                StorageCustomerInfo02Util.putInfo(context, key, account.getString(key));
            }
        }
    }

    @After
    public void restoreHandlers() {
        replaced.forEach(server::on);
        replaced.clear();
    }

    /** Answers the processing code with the handler until the test ends; returns the server's own. */
    protected Handler answer(String code, Handler handler) {
        Handler own = server.on(code, handler);
        replaced.putIfAbsent(code, own);
        return replaced.get(code);
    }

    /** Answers the code with a failure (39 = "96") until the test ends; returns the server's own handler. */
    protected Handler failing(String code) {
        return answer(code, (req, reply, st) -> reply.put("39", "96"));
    }

    /** The fields of the latest request with the code, which the server answers as before. */
    protected Map<String, String> record(String code) {
        Map<String, String> last = new ConcurrentHashMap<>();
        Handler[] own = new Handler[1];
        own[0] = answer(code, (req, reply, st) -> {
            last.clear();
            last.putAll(req);
            own[0].handle(req, reply, st);
        });
        return last;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the latest toast, or null. */
    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
