/*
 * Covers the POS loan screen, which loads the merchant's application status when it opens and
 * hides its loading dialog when done. The application test fills every field and submits. A
 * 10-digit number is refused, and the fixed 11-digit one posts to the server's posLoans list.
 * Reopening then shows the stored application read-only and in review. The status test makes the
 * server answer request 190951 with an empty field 47, which the screen reports as a server error.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** POS贷 (POSDaiActivity_): an application, then its status. */
public class PaymentPosLoanTest extends ServerTestCase {

    /**
     * Opens the screen and waits until the loading dialog closes, so the first status reply has
     * been handled.
     */
    private POSDaiActivity_ open() {
        POSDaiActivity_ loan = Robolectric.setupActivity(POSDaiActivity_.class);
        waitFor(() -> !loan.loadingDialog.isShowing());
        return loan;
    }

    private static void type(POSDaiActivity_ loan, int id, String text) {
        ((EditText) loan.findViewById(id)).setText(text);
    }

    @Test
    public void statusWithoutAnApplicationInItIsAServerError() {
        // Overrides the server's reply to request 190951 with an empty field 47.
        answer("190951", (req, reply, st) -> reply.put("47", ""));
        open();
        assertEquals("服务器异常，请稍后再试", toast());
    }

    @Test
    public void applicationIsSentThenShownInReview() {
        POSDaiActivity_ loan = open();
        // The merchant's name is prefilled from the server before anything is typed.
        assertEquals("张三便利店", ((TextView) loan.findViewById(R.id.name)).getText().toString());
        type(loan, R.id.address, "北京市朝阳区建国路1号");
        type(loan, R.id.shuakaliang, "200000");
        type(loan, R.id.kapianedu, "50000");
        type(loan, R.id.kapianNum, "3");
        type(loan, R.id.bankinfo, "良好");
        type(loan, R.id.zfbxinyongfen, "700");
        // A 10-digit number in the tuijianhaoma field is typed first, so the first submit fails
        // the 11-digit check.
        type(loan, R.id.tuijianhaoma, "1370013700");
        type(loan, R.id.sqedu, "30000");
        // The main looper's clock moves one second before each submit click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        loan.findViewById(R.id.tijiao).performClick();
        assertEquals("请填写11位手机号码", toast());

        // With 11 digits the submit succeeds: the screen toasts 提交成功 and finishes itself.
        type(loan, R.id.tuijianhaoma, "13700137000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        loan.findViewById(R.id.tijiao).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(loan.isFinishing());
        // The stored record keeps the account's own phone 13800138000, not the typed tuijianhaoma.
        // The kapianedu value goes in as creditCardAmount, and the status is 10A.
        JSONObject sent = server.state.data.getJSONArray("posLoans").getJSONObject(0);
        assertEquals("13800138000", sent.getString("phone"));
        assertEquals("50000", sent.getString("creditCardAmount"));
        assertEquals("10A", sent.getString("status"));

        // A second open sees the stored 10A status. It shows 审核中 and the earlier sqedu value, and
        // disables the address field and the submit button.
        POSDaiActivity_ again = open();
        assertEquals("审核中", ((TextView) again.findViewById(R.id.shenhejieguo)).getText().toString());
        assertEquals("30000", ((EditText) again.findViewById(R.id.sqedu)).getText().toString());
        assertFalse(again.findViewById(R.id.address).isEnabled());
        assertFalse(again.findViewById(R.id.tijiao).isEnabled());
    }
}
