/*
 * Drives the card wallet screens through Robolectric against the stub server reached through
 * ServerTestCase. Tests change fields of server.state.data, build an activity or fragment, tap its
 * views, and wait with waitFor for the asynchronous answers. They then check texts, toasts,
 * started intents and what the server state holds afterwards. The helpers wallet and openCard give
 * the common path: set the first account's level, load the wallet list, tap a row, and build
 * LookCreditActivity from the intent that tap started. Taps on screens that refuse quick repeats
 * come after pause, and slowCardList or answer swap a request's handler.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.view.PayPwdView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvanix.com.R;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The card wallet (KabaoActivity), a card (LookCreditActivity), its data, channels and binding, the card form. */
public class CardWalletTest extends ServerTestCase {

    static ShadowActivity sh(Activity a) {
        return (ShadowActivity) Shadow.extract(a);
    }

    static JSONObject card(String id) {
        // Linear search of the server's card array by id, so tests can read what a request left in
        // server state; it gives null when no card has that id.
        for (Object o : server.state.data.getJSONArray("cards")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The rows of a pull-to-refresh list once loaded, headers left out. */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Gives -1 while no adapter is set, so a waitFor on a row count stays false until the
        // first load ends; with one header and two cards the adapter counts 3 and this gives 2,
        // which is why cards sit at positions 1 and 2.
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A pause before a tap: the app ignores a tap within 0.8 s of the one before, timed on a clock each
     * test starts again; moving it on by the run's real time so far keeps taps of different tests apart.
     */
    static void pause() {
        // Idling by more than the 800 ms window past the uptime makes the next tap count as a
        // fresh one.
        ShadowLooper.idleMainLooper(1000 + ManagementFactory.getRuntimeMXBean().getUptime(), TimeUnit.MILLISECONDS);
    }

    static String lastSmsCode() {
        JSONArray sms = server.state.data.getJSONArray("cardSms");
        // Takes the newest code the server recorded; it needs at least one code request before it,
        // as an empty array has no last element.
        return sms.getJSONObject(sms.size() - 1).getString("code");
    }

    private KabaoActivity wallet(String level) {
        // The level is set on the server before the activity is built, so the wallet loads it with
        // its first requests.
        server.state.data.getJSONArray("accounts").getJSONObject(0).put("level", level);
        KabaoActivity kabao = Robolectric.buildActivity(KabaoActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) kabao.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // Waits for both cards and for the level the app stored to match, so a tap right after is
        // judged by the level just set.
        waitFor(() -> rows(list) == 2 && level.equals(StorageCustomerInfo02Util.getInfo("level", kabao)));
        return kabao;
    }

    /** Opens the wallet's row (1 = first card) as a member of level 2. */
    private LookCreditActivity openCard(int row) {
        // Level 2 is used because an ordinary level-1 member is refused when tapping a card (see
        // walletListsTheApprovedCards).
        KabaoActivity kabao = wallet("2");
        ((PullToRefreshListView) kabao.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView()
                .performItemClick(null, row, 0);
        // The row tap starts LookCreditActivity; building it from that very intent hands it the
        // card extras the wallet put in.
        Intent intent = sh(kabao).getNextStartedActivity();
        return Robolectric.buildActivity(LookCreditActivity.class, intent).setup().get();
    }

    /** Makes the card list (190932) answer 1.5 s late; counts its requests. */
    private AtomicInteger slowCardList() {
        AtomicInteger calls = new AtomicInteger();
        // A one-element array lets the lambda reach the handler that answer returns, which only
        // exists after the lambda is made.
        stubserver.Handler[] own = new stubserver.Handler[1];
        own[0] = answer("190932", (req, reply, st) -> {
            calls.incrementAndGet();
            // The delay keeps the list refreshing long enough for a test to tap rows mid-reload;
            // the request is then handed on to the handler answer returned, so the list still gets
            // an answer.
            Thread.sleep(1500);
            own[0].handle(req, reply, st);
        });
        return calls;
    }

    /** Taps an entry of the card's plan popup (有预留 / 无预留). */
    private static void planKind(LookCreditActivity credit, int id) {
        // The plan popup only exists after ll_makeDesign is tapped, so its entry is looked up in
        // the application's latest popup window.
        credit.findViewById(R.id.ll_makeDesign).performClick();
        ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow()
                .getContentView().findViewById(id).performClick();
    }

    @Test
    public void walletListsTheApprovedCards() {
        // Level 1 lets the list load but makes a row tap end in a toast instead of a new screen.
        KabaoActivity kabao = wallet("1");
        ListView list = ((PullToRefreshListView) kabao.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // Position 0 is the header, so adapter positions 1 and 2 are the first and second card.
        View first = list.getAdapter().getView(1, null, list);
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("招商银行", text(first, R.id.tv_bank_name));
        assertEquals("622588******7788", text(first, R.id.tv_bank_card_number));
        assertEquals("任务进行中", text(first, R.id.tv_status));
        assertEquals("交通银行", text(second, R.id.tv_bank_name));
        assertEquals("暂无任务", text(second, R.id.tv_status));
        assertEquals("15000", text(second, R.id.jine));
        // an ordinary member (level 1, no promoter) may not open a card
        list.performItemClick(null, 1, 0);
        assertEquals("请升级会员后使用", toast());
    }

    @Test
    public void cardRowsStillOpenWhileTheListReloads() {
        KabaoActivity kabao = wallet("2");
        PullToRefreshListView pull = (PullToRefreshListView) kabao.findViewById(R.id.pull_to_refresh_listview);
        // Installed after the wallet's first load, so only the pull-down reload is slowed.
        AtomicInteger calls = slowCardList();
        AreaPickerTest.pullDown(pull);
        // Once the reload request reached the server, the list is mid-refresh for about 1.5 s,
        // which is when the row tap below happens.
        waitFor(() -> calls.get() == 1);
        pull.getRefreshableView().performItemClick(null, 2, 0);
        // The second row is card 1002; the wallet passes it under bindId.
        assertEquals("1002", sh(kabao).getNextStartedActivity().getStringExtra("bindId"));
        // Lets the slow reload end before the fragment part starts its own requests.
        waitFor(() -> !pull.isRefreshing());

        // the 还款 tab's list as well
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "isYangka", "1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment at once, so its list can be looked up on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new HuankuanFragment()).commitNow();
        PullToRefreshListView tab = (PullToRefreshListView) host.findViewById(R.id.pull_to_refresh_listview);
        waitFor(() -> rows(tab.getRefreshableView()) == 2);
        // The fragment's first load also went through the slow handler, so the count is taken here
        // to spot the reload alone.
        int before = calls.get();
        AreaPickerTest.pullDown(tab);
        waitFor(() -> calls.get() > before);
        tab.getRefreshableView().performItemClick(null, 2, 0);
        // Here the row tap does not start the screen right away, so the test waits for it.
        waitFor(() -> sh(host).peekNextStartedActivity() != null);
        // The repay tab passes the card under id, not bindId as the wallet does.
        assertEquals("1002", sh(host).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void eachPlannedCardShowsItsOwnPlan() {
        KabaoActivity kabao = wallet("2");
        ListView list = ((PullToRefreshListView) kabao.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long start = System.currentTimeMillis();
        for (int row = 1; row <= 2; row++) {
            list.performItemClick(null, row, 0);
            ShadowActivity.IntentForResult opened = sh(kabao).getNextStartedActivityForResult();
            // The wallet opens the plan form for a result with request code 1, and the result
            // below is delivered back under it.
            assertEquals(1, opened.requestCode);
            // Stands in for the plan form's reply: dates are epoch milliseconds; for row 2 the
            // start is start + 2 × 86400000 (two days on), the end seven days on, and the amount
            // "2000".
            Intent plan = new Intent().putExtra("id", opened.intent.getStringExtra("bindId"))
                    .putExtra("cardNo", opened.intent.getStringExtra("bankAccount"))
                    .putExtra("debtMoney", "1000").putExtra("balanceMoney", "1000").putExtra("huankuan", row + "000")
                    .putExtra("startDate", start + row * 86400000L).putExtra("endDate", start + (row + 5) * 86400000L);
            // receiveResult feeds the reply into the wallet's onActivityResult, which marks that
            // card as planned.
            sh(kabao).receiveResult(opened.intent, Activity.RESULT_OK, plan);
        }
        for (int row = 1; row <= 2; row++) {
            View v = list.getAdapter().getView(row, null, list);
            assertEquals("选中", text(v, R.id.tv_shuaka));
            // The row shows the plan's start date, formatted as yyyy-MM-dd.
            assertEquals("执行日期：" + day.format(new Date(start + row * 86400000L)), text(v, R.id.tv_zhixin));
            assertEquals("还款金额：" + row + "000", text(v, R.id.tv_huankuan));
        }
        // A card already in a plan answers a tap with a toast instead of reopening the form.
        list.performItemClick(null, 1, 0);
        assertEquals("已在计划中", toast());
    }

    @Test
    public void openedCardShowsItsDataAndChannels() {
        // Row 1 is the card ending 7788.
        LookCreditActivity credit = openCard(1);
        assertEquals("尾号7788", text(credit, R.id.tv_bankEndNum));
        assertEquals("张三", text(credit, R.id.tv_userName));
        assertEquals("20000", text(credit, R.id.tv_limit));
        credit.findViewById(R.id.ll_lookData).performClick();
        LookDataActivity_ data = Robolectric.buildActivity(LookDataActivity_.class,
                sh(credit).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) data.findViewById(R.id.lv);
        // The channel list is filled after a server answer, so its adapter is awaited before
        // counting.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("20000", text(data, R.id.tv_limit));
        assertEquals("110101199001011234", text(data, R.id.tv_idCard));
        assertEquals("12/28", text(data, R.id.tv_expiryDate));
        assertEquals(6, lv.getAdapter().getCount());
        View opened = lv.getAdapter().getView(0, null, lv);
        View closed = lv.getAdapter().getView(1, null, lv);
        assertEquals("开通", text(opened, R.id.status_tv));
        // An opened channel has its open button disabled, an unopened one enabled.
        assertFalse(opened.findViewById(R.id.open_tv).isEnabled());
        assertEquals("未开通", text(closed, R.id.status_tv));
        assertTrue(closed.findViewById(R.id.open_tv).isEnabled());
        // The find button of a channel row opens its rule page, checked by its opening text.
        closed.findViewById(R.id.find).performClick();
        AisleRuleActivity rule = Robolectric.buildActivity(AisleRuleActivity.class,
                sh(data).getNextStartedActivity()).setup().get();
        assertTrue(text(rule, R.id.tv_rule).startsWith("落地还款B（高汇通）"));
    }

    @Test
    public void cardChannelsLeadToBindingWithSmsCode() {
        // Row 2 is card 1002, which has not opened channel 01.
        LookCreditActivity credit = openCard(2);
        planKind(credit, R.id.yuliu);
        ChooseAccountActivity1 choose = Robolectric.buildActivity(ChooseAccountActivity1.class,
                sh(credit).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) choose.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // The first row is an ordinary channel, the second a 落地 plan channel.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("有卡还款A", text(row, R.id.charge_type));
        assertEquals("单笔2万,单日5万", text(row, R.id.fee));
        assertEquals("单笔限额:100-20000/笔", text(row, R.id.limit_once));
        assertEquals("落地计划", text(lv.getAdapter().getView(1, null, lv), R.id.luodi));
        // channel YK101 is not opened for this card: binding it first
        pause();
        lv.performItemClick(null, 0, 0);
        waitFor(() -> sh(choose).peekNextStartedActivity() != null);
        assertEquals("未绑卡，请先绑卡", toast());
        Intent bind = sh(choose).getNextStartedActivity();
        // The form is told which channel to open; after binding, this same 01 is found in the
        // card's opened list.
        assertEquals("01", bind.getStringExtra("type"));
        BindCardActivity form = Robolectric.buildActivity(BindCardActivity.class, bind).setup().get();
        assertEquals("张三", text(form, R.id.et_name));
        assertEquals("6222530023456789", text(form, R.id.et_bank_number));
        form.findViewById(R.id.bt_submit).performClick();
        // An empty code is refused before any request is sent.
        assertEquals("验证码不能为空", toast());
        form.findViewById(R.id.bt_getConfirmCode).performClick();
        waitFor(() -> "发送验证码成功".equals(toast()));
        String code = lastSmsCode();
        ((TextView) form.findViewById(R.id.et_confirmCode)).setText(code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.bt_submit).performClick();
        // The wrong code draws a server refusal whose code the app shows as a toast.
        waitFor(() -> "55".equals(toast()));
        ((TextView) form.findViewById(R.id.et_confirmCode)).setText(code);
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "绑定成功".equals(toast()));
        // A successful binding closes the form, and the server state records the new channel.
        assertTrue(form.isFinishing());
        assertTrue(card("1002").getJSONArray("opened").contains("01"));
        // a card the server no longer has: its channel's state fails, and nothing opens
        server.state.data.getJSONArray("cards").remove(card("1002"));
        // The chooser was tapped earlier in this test, so a pause is needed again.
        pause();
        lv.performItemClick(null, 0, 0);
        waitFor(() -> "25".equals(toast()));
        // The failed state check starts no screen.
        assertNull(sh(choose).getNextStartedActivity());
    }

    @Test
    public void bindingCodeRequestSendsTheEditedCardData() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class).putExtra("bindId", "1002")
                .putExtra("type", "01").putExtra("bankAccount", "6222530023456789").putExtra("expiryDay", "0627")
                .putExtra("cvn", "456").putExtra("phone", "13800138000").putExtra("limit", "15000")
                .putExtra("billDay", "12").putExtra("payDay", "2").putExtra("bankname", "交通银行");
        BindCardActivity form = Robolectric.buildActivity(BindCardActivity.class, in).setup().get();
        ((TextView) form.findViewById(R.id.et_limit)).setText("18000");
        ((TextView) form.findViewById(R.id.et_billDay)).setText("10");
        ((TextView) form.findViewById(R.id.et_payDay)).setText("28");
        // Captures the fields of the code request, so the test can see what the form sends.
        Map<String, String> sent = record("490007");
        form.findViewById(R.id.bt_getConfirmCode).performClick();
        waitFor(() -> "发送验证码成功".equals(toast()));
        // The sent values are the edited ones, under keys 5, 6 and 7, not those of the intent.
        assertEquals("18000", sent.get("5"));
        assertEquals("10", sent.get("6"));
        assertEquals("28", sent.get("7"));
    }

    @Test
    public void gaohuitongCodeRequestSendsTheEditedIdNumber() {
        // The server's JSON card is turned into the BindCard the screen expects in its extras.
        BindCard bound = JSON.toJavaObject(card("1002"), BindCard.class);
        GaohuitongActivity g = Robolectric.buildActivity(GaohuitongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GaohuitongActivity.class).putExtra("bindCard", bound))
                .setup().get();
        // The id number is filled in from the card and then edited before the code request.
        assertEquals("110101199001011234", text(g, R.id.et_card_number));
        ((TextView) g.findViewById(R.id.et_card_number)).setText("110101199001011299");
        // the code is refused, so that no countdown runs on
        Map<String, String> sent = new ConcurrentHashMap<>();
        answer("490007", (req, reply, st) -> {
            sent.putAll(req);
            // The toast then shows the value put under 39, which the wait below relies on.
            reply.put("39", "96");
        });
        g.findViewById(R.id.bt_get_check_code).performClick();
        waitFor(() -> "96".equals(toast()));
        // The edited id number, not the card's own, goes out under key 42.
        assertEquals("110101199001011299", sent.get("42"));
    }

    @Test
    public void noReserveChannelIsOpenedOnTheBankPage() {
        LookCreditActivity credit = openCard(1);
        // On card 1 the no-reserve entry opens the chooser straight away, flagged by zhia.
        planKind(credit, R.id.wuyuliu);
        waitFor(() -> sh(credit).peekNextStartedActivity() != null);
        Intent intent = sh(credit).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("zhia", false));
        ChooseAccountActivity1 choose = Robolectric.buildActivity(ChooseAccountActivity1.class, intent).setup().get();
        ListView lv = (ListView) choose.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // Only the no-reserve channel is offered in this mode.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("无预留还款", text(lv.getAdapter().getView(0, null, lv), R.id.charge_type));
        pause();
        lv.performItemClick(null, 0, 0);
        waitFor(() -> sh(choose).peekNextStartedActivity() != null);
        BindCardActivity form = Robolectric.buildActivity(BindCardActivity.class,
                sh(choose).getNextStartedActivity()).setup().get();
        // This channel needs no SMS code, so its input is hidden and submitting opens the bank's
        // page.
        assertEquals(View.GONE, form.findViewById(R.id.layout_code).getVisibility());
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> sh(form).peekNextStartedActivity() != null);
        Intent page = sh(form).getNextStartedActivity();
        assertEquals(H5Activity_.class.getName(), page.getComponent().getClassName());
        assertEquals("绑卡", page.getStringExtra("h5title"));
        // The page address carries the card's bindId 1001 and the channel type 03.
        assertEquals("https://bank.example/bind?bindId=1001&type=03", page.getStringExtra("h5WebUrl"));
    }

    @Test
    public void noReserveIsLockedWithoutAnActivationCode() {
        // Card 2 asks for an activation code before the no-reserve entry opens anything.
        LookCreditActivity credit = openCard(2);
        planKind(credit, R.id.wuyuliu);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText("88886666");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong code ends in a toast and no screen is started.
        waitFor(() -> "激活码不对".equals(toast()));
        assertNull(sh(credit).getNextStartedActivity());
    }

    @Test
    public void cardFormAddsACardWithPhotosAndSmsCode() {
        // The add-card form is reached from plan_btn even by a level-1 member.
        KabaoActivity kabao = wallet("1");
        kabao.findViewById(R.id.plan_btn).performClick();
        ImproveActivity_ form = Robolectric.buildActivity(ImproveActivity_.class,
                sh(kabao).getNextStartedActivity()).setup().get();
        assertEquals("张三", text(form, R.id.et_name));
        form.findViewById(R.id.ll_bank_name).performClick();
        ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).clickOnItem(0);
        String bank = text(form, R.id.et_bank_name);
        // Fields and values are paired by index: card number, expiry, CVN, limit, bill day, pay
        // day and phone.
        int[] ids = {R.id.et_bank_number, R.id.et_payment, R.id.et_statement, R.id.edutv, R.id.et_billDay,
                R.id.et_payDay, R.id.et_phone_number};
        String[] values = {"6217001234567890", "0529", "321", "10000", "6", "24", "13800138000"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.bt_get_check_code).performClick();
        waitFor(() -> "验证码已发送，60秒内有效，请注意查收".equals(toast()));
        ((TextView) form.findViewById(R.id.check_code)).setText(lastSmsCode());
        form.findViewById(R.id.ll_submit).performClick();
        // A correct code is not enough: submitting is refused until the five photos are chosen.
        waitFor(() -> "请选择全部照片".equals(toast()));
        int[] photos = {R.id.bt_idcard_a, R.id.bt_idcard_b, R.id.iv_iccard_a, R.id.bt_iccard_b, R.id.bt_handle_idcard};
        for (int i = 0; i < photos.length; i++) {
            form.findViewById(photos[i]).performClick();
            // Each photo button starts a picker for a result; the same placeholder resource is
            // handed back each time.
            Intent pick = sh(form).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Uri photo = Uri.parse("android.resource://com.norvanix.com/" + R.drawable.photo_placeholder);
            sh(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        }
        // Once all five photos are in, the photo tips are hidden and submitting goes through.
        assertEquals(View.GONE, form.findViewById(R.id.ll_phototips).getVisibility());
        form.findViewById(R.id.ll_submit).performClick();
        waitFor(form::isFinishing);
        // The new card is stored under the next id, 1004, and linked to the member's account
        // number.
        JSONObject added = card("1004");
        assertEquals("6217001234567890", added.getString("bankAccount"));
        assertEquals(bank, added.getString("bankName"));
        assertEquals("10000", added.getString("limitMoney"));
        assertEquals("800100000001", added.getString("owner"));
    }

    @Test
    public void payPasswordDialogHandsOnSixDigits() {
        LookCreditActivity credit = openCard(1);
        String[] entered = new String[1];
        PayFragment pay = new PayFragment();
        pay.setInputCallBack(password -> entered[0] = password);
        pay.show(credit.getFragmentManager(), "pay");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        PayPwdView pwd = (PayPwdView) dialog.findViewById(R.id.pay_pwd_view);
        // Five digits do not yet call the callback; the sixth does, with the full password.
        pwd.setText("12345");
        assertNull(entered[0]);
        pwd.append("6");
        assertEquals("123456", entered[0]);
        // Cancel dismisses the dialog without a password.
        dialog.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void repayTabListsCardsAndOpensThePlanForm() {
        // Set before the fragment is added, as the fragment reads it when it loads.
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "isYangka", "1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new HuankuanFragment()).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 2);
        // A card with no plan yet shows a prompt to create one.
        assertEquals("点击创建计划", text(list.getAdapter().getView(2, null, list), R.id.tv_shuaka));
        // plan_btn needs a chosen card; without one it only shows a toast.
        host.findViewById(R.id.plan_btn).performClick();
        assertEquals("请选择卡", toast());
        list.performItemClick(null, 2, 0);
        waitFor(() -> sh(host).peekNextStartedActivity() != null);
        Intent plan = sh(host).getNextStartedActivity();
        assertEquals(CreatePlanActivity.class.getName(), plan.getComponent().getClassName());
        // The plan form gets the card's id and full card number.
        assertEquals("1002", plan.getStringExtra("id"));
        assertEquals("6222530023456789", plan.getStringExtra("cardNo"));
    }
}
