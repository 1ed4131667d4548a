/*
 * Checks the shared helpers directly, with no screen: keypad amounts turned into yuan strings and
 * fen, date ranges across a leap-year month end, refusal of a repeat tap within the interval, and
 * masking of the middle of a number.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Amount, date and tap rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void keypadAmountsBecomeYuanAndWholeFen() {
        // A trailing point is padded to two decimals, and a third decimal is cut, not rounded:
        // 1234.567 gives 1234.56.
        assertEquals("12.00", CommonUtils.format("12."));
        assertEquals("1234.56", CommonUtils.format("1234.567"));
        assertEquals("0.00", CommonUtils.format00(""));
        // 99.99 yuan is 9999 fen; 100 is first made 100.00, then 10000.
        assertEquals("9999", CommonUtils.formatMoneyToFen(CommonUtils.format("99.99")));
        assertEquals("10000", CommonUtils.formatMoneyToFen(CommonUtils.format("100")));
    }

    @Test
    public void planDaysRunInclusiveAcrossMonthEnd() throws Exception {
        // Both ends are listed, and 2024-02-29 shows the leap day is counted.
        assertEquals("2024-02-28,2024-02-29,2024-03-01",
                DateUtil.getDateBetweenTwoDate("2024-02-28", "2024-03-01"));
        // The day count is the difference, 2, while the list above holds 3 days.
        assertEquals(2, DateUtil.getDayBetweenTwoDate("2024-02-28", "2024-03-01"));
    }

    @Test
    public void repeatTapWithinTheIntervalIsRefused() {
        // The clock is moved well past the interval first, so the first tap is accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(CommonUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // 100 ms after an accepted tap is within the interval, so it is refused.
        assertTrue(CommonUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // One more second puts it past the interval again.
        assertFalse(CommonUtils.isFastDoubleClick());
    }

    @Test
    public void cardNumbersAreMaskedInTheMiddle() {
        // The first 3 and last 4 digits stay, the rest become stars.
        assertEquals("138****8000", CommonUtils.translateShortNumber("13800138000", 3, 4));
    }
}
