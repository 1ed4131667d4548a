/*
 * Tests the card edit screen and the activation-code screen against the stub server. edit() seeds
 * a card in the server's cards section and opens Activity_bianji for its id. submit fills limit,
 * bill day and repayment day, clicks submit and returns the toast that follows. Saved values are
 * read from the card object the test added.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 编辑 (190947: a card's limit, bill day and repayment day) and 激活码激活 (190211). */
public class CardSettingsAndCodeTest extends ServerTestCase {

    private JSONObject card;

    private Activity_bianji edit() {
        card = JSONObject.parseObject("{\"id\":\"EDIT1\",\"bankName\":\"招商银行\",\"limitMoney\":\"10000\","
                + "\"billDay\":\"5\",\"repaymentDay\":\"20\"}");
        server.state.section("cards").add(card);
        return Robolectric.buildActivity(Activity_bianji.class, new Intent().putExtra("id", "EDIT1"))
                .setup().get();
    }

    private String submit(Activity_bianji a, String limit, String billDay, String repaymentDay) {
        ((EditText) a.findViewById(R.id.huankuanjine)).setText(limit);
        ((EditText) a.findViewById(R.id.zhangdanriqi)).setText(billDay);
        ((EditText) a.findViewById(R.id.huankuanriqi)).setText(repaymentDay);
        // Resetting the toasts makes the wait end only on the toast from this click, not on one
        // left by an earlier submit.
        ShadowToast.reset();
        a.findViewById(R.id.bt_submit111).performClick();
        waitFor(() -> toast() != null);
        return toast();
    }

    @Test
    public void editSavesTheCardSettings() {
        Activity_bianji a = edit();
        assertEquals("修改成功", submit(a, "20000", "8", "26"));
        assertTrue(a.isFinishing());
        assertEquals("20000", card.getString("limitMoney"));
        assertEquals("8", card.getString("billDay"));
        assertEquals("26", card.getString("repaymentDay"));
    }

    @Test
    public void editMistakesAreRefused() {
        Activity_bianji a = edit();
        // Each of these is refused by the screen itself, before any request.
        assertEquals("账单日不能大于31", submit(a, "20000", "32", "26"));
        assertEquals("还款日不能大于31", submit(a, "20000", "8", "40"));
        assertEquals("日期格式不正确", submit(a, "20000", "12345678901", "26"));
        assertEquals("额度不能未空", submit(a, "", "8", "26"));
        // a blank day gets past the screen; the server refuses it
        assertEquals("13", submit(a, "20000", "", "26"));
        assertFalse(a.isFinishing());
        // None of the refused submissions changed the stored card.
        assertEquals("5", card.getString("billDay"));
    }

    @Test
    public void activationCodeIsRefused() {
        ActivityJihuo a = Robolectric.buildActivity(ActivityJihuo.class).setup().get();
        a.findViewById(R.id.jihuo_btn).performClick();
        assertEquals("请输入正确激活码", toast());

        ((EditText) a.findViewById(R.id.et_jihuo)).setText("JH20240001");
        ShadowToast.reset();
        a.findViewById(R.id.jihuo_btn).performClick();
        waitFor(() -> toast() != null);
        assertEquals("激活码不对", toast());
        assertEquals("0", StorageCustomerInfo02Util.getInfo("isYangka", RuntimeEnvironment.getApplication()));
    }
}
