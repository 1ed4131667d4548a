/*
 * Drives the amount keypad on the home screen's 收款 tab and checks where confirm leads for each
 * channel. WeChat and Alipay reach PayActivity with the amount in fen. Quick pay and luodi reach
 * the bound-card list. The card channel needs at least 100 and a settlement choice, then opens the
 * pool screen with the amount in yuan. The standalone ShuakaActivity is checked with the same
 * keys, and the notice button leads to the notice list.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.norvanix.com.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The 收款 tab (SwipeActivity, a fragment): type an amount and take it by the chosen channel. */
public class PaymentSwipeTest extends ServerTestCase {

    /**
     * The home activity hosting the fragment; started activities are read from its shadow.
     */
    private StartMainActivity_ host;
    /**
     * Root view of the fragment found in start_fragment after the rtb_rb tab is selected; every
     * tap looks its ids up here.
     */
    private View tab;

    /** The home screen, on its 收款 tab. */
    @Before
    public void open() {
        host = Robolectric.setupActivity(StartMainActivity_.class);
        host.findViewById(R.id.rtb_rb).performClick();
        tab = host.getFragmentManager().findFragmentById(R.id.start_fragment).getView();
    }

    /**
     * Clicks the views in the given order, so a digit sequence builds the amount exactly as typed.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            tab.findViewById(id).performClick();
        }
    }

    /** Taps confirm a while after any earlier tap (the key ignores quick repeats). */
    private Intent confirm() {
        // Moving the looper clock a second keeps confirm from counting as a quick repeat of the
        // previous tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(R.id.confirm_ll);
        return ((ShadowActivity) Shadow.extract(host)).getNextStartedActivity();
    }

    @Test
    public void weChatAndAlipayGoToTheQrScreenInFen() {
        // Keys 1, 2, 3, point, 4, 5 give 123.45, which confirm sends as 12345 fen, that is 123.45
        // × 100.
        tap(R.id.calculator_one_menu, R.id.calculator_two_menu, R.id.calculator_three_menu,
                R.id.calculator_point_menu, R.id.calculator_four_menu, R.id.calculator_five_menu);
        assertEquals("123.45", ((TextView) tab.findViewById(R.id.money)).getText().toString());
        // No channel was tapped, yet payType is w; tapping zfb_rb switches it to z.
        Intent weixin = confirm();
        assertEquals(PayActivity.class.getName(), weixin.getComponent().getClassName());
        assertEquals("12345", weixin.getStringExtra("money"));
        assertEquals("no", weixin.getStringExtra("isUp"));
        assertEquals("w", weixin.getStringExtra("payType"));

        tap(R.id.zfb_rb);
        Intent alipay = confirm();
        assertEquals(PayActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("z", alipay.getStringExtra("payType"));
    }

    @Test
    public void quickPayAndLuodiGoToTheBoundCards() {
        // Eight followed by the double-zero key gives 800, sent as 80000 fen. The wk_rb channel
        // passes luodi false, and ld_rb sets luodi true.
        tap(R.id.calculator_eight_menu, R.id.calculator_twozero_menu, R.id.wk_rb);
        Intent quick = confirm();
        assertTrue(quick.getComponent().getClassName().endsWith(".BindCardListActivity_"));
        assertEquals("80000", quick.getStringExtra("money"));
        assertEquals(false, quick.getBooleanExtra("luodi", false));

        tap(R.id.ld_rb);
        assertEquals(true, confirm().getBooleanExtra("luodi", false));
    }

    @Test
    public void cardTakesAtLeast100ThenASettlementChoice() {
        // Ninety-nine is below the card minimum, so confirm starts nothing and toasts 金额不能小于100元.
        tap(R.id.shuaka_rb, R.id.calculator_nine_menu, R.id.calculator_nine_menu);
        assertNull(confirm());
        assertEquals("金额不能小于100元", toast());

        // Adding a zero makes 990. Confirm then starts nothing directly but shows the settlement
        // dialog, whose item 1 opens the pool screen.
        tap(R.id.calculator_zero_menu);
        assertNull(confirm());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ShadowAlertDialog) Shadow.extract(dialog)).clickOnItem(1);
        // Item 1 yields style "1" and stores ist0 as "1". The money stays in yuan with two
        // decimals, 990.00, unlike the fen values of the QR channels.
        Intent pool = ((ShadowActivity) Shadow.extract(host)).getNextStartedActivity();
        assertEquals(selectPoolActivity.class.getName(), pool.getComponent().getClassName());
        assertEquals("1", pool.getStringExtra("style"));
        assertEquals("990.00", pool.getStringExtra("money"));
        assertEquals("consume", pool.getStringExtra("tradetype"));
        assertEquals("0.0060", pool.getStringExtra("feeRate"));
        assertEquals("0", pool.getStringExtra("topFeeRate"));
        assertEquals("1", StorageCustomerInfoUtil.getInfo("ist0", host));
    }

    @Test
    public void cardCannotBeChosenWithoutAFeeRate() {
        // With an empty feilv, choosing shuaka toasts a request to contact support. The channel
        // stays unselected, so confirm toasts 请选择支付方式 and no dialog appears.
        StorageCustomerInfoUtil.putInfo(host, "feilv", "");
        tap(R.id.shuaka_rb, R.id.calculator_one_menu, R.id.calculator_twozero_menu, R.id.calculator_zero_menu);
        assertEquals("请联系客服设置交易费率", toast());
        assertNull(confirm());
        assertEquals("请选择支付方式", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The standalone ShuakaActivity applies the same rule to the same keys.
        ShuakaActivity shuaka = Robolectric.setupActivity(ShuakaActivity.class);
        for (int id : new int[] {R.id.shuaka_rb, R.id.calculator_one_menu, R.id.calculator_twozero_menu,
                R.id.calculator_zero_menu}) {
            shuaka.findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shuaka.findViewById(R.id.confirm_ll).performClick();
        assertEquals("请选择支付方式", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noAmountOrNoCardAuthenticationIsRefused() {
        // Confirm with no digits typed is refused with 请输入金额.
        assertNull(confirm());
        assertEquals("请输入金额", toast());

        // With isAuth set to "0", even an amount of 5 is refused for lack of credit card
        // authentication.
        StorageCustomerInfo02Util.putInfo(host, "isAuth", "0");
        tap(R.id.calculator_five_menu);
        assertNull(confirm());
        assertEquals("没有信用卡认证，请先认证信用卡", toast());
    }

    @Test
    public void shuakaScreenDeletesAndShowsTheAlipayMark() {
        // Six, seven, point, delete, two must end at 62.00, and tapping zfb_rb there also swaps
        // the small mark to the Alipay drawable.
        ShuakaActivity shuaka = Robolectric.setupActivity(ShuakaActivity.class);
        for (int id : new int[] {R.id.calculator_six_menu, R.id.calculator_seven_menu, R.id.calculator_point_menu,
                R.id.calculator_csign_menu, R.id.calculator_two_menu, R.id.zfb_rb}) {
            shuaka.findViewById(id).performClick();
        }
        // The shown 62.00 is sent to PayActivity as 6200 fen with payType z.
        assertEquals("62.00", ((TextView) shuaka.findViewById(R.id.money)).getText().toString());
        ImageView mark = (ImageView) shuaka.findViewById(R.id.iv_small_shoukuan);
        assertEquals(R.drawable.img_shoukuan_zfb, ((ShadowDrawable) Shadow.extract(mark.getDrawable())).getCreatedFromResId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shuaka.findViewById(R.id.confirm_ll).performClick();
        Intent alipay = ((ShadowActivity) Shadow.extract(shuaka)).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("6200", alipay.getStringExtra("money"));
        assertEquals("z", alipay.getStringExtra("payType"));
    }

    @Test
    public void noticeButtonListsTheServersNoticesNewestFirst() {
        // The ll_back view on this tab opens the notice list.
        tap(R.id.ll_back);
        Intent next = ((ShadowActivity) Shadow.extract(host)).getNextStartedActivity();
        NotificationListActivity_ notices = Robolectric.buildActivity(NotificationListActivity_.class, next).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.list_lv);
        // The adapter is set only once the server's notices arrive, so the test waits for it
        // before counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("费率调整公告", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(android.R.id.text1)).getText().toString());
        assertEquals("系统维护通知", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(android.R.id.text1)).getText().toString());
    }
}
