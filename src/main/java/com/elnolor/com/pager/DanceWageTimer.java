package com.elnolor.com.pager;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Counts a number up from 0 to the target in the TextView: one step every interval ms, over the
 * given seconds, ending on the target shown with two decimals.
 */
public class DanceWageTimer extends CountDownTimer {

    private final long total;
    private final TextView textView;
    private final float target;

    public DanceWageTimer(int interval, int seconds, TextView textView, float target) {
        super(seconds * 1000L, interval);
        this.total = seconds * 1000L;
        this.textView = textView;
        this.target = target;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        show(target * (total - millisUntilFinished) / total);
    }

    @Override
    public void onFinish() {
        show(target);
    }

    private void show(float value) {
        textView.setText(new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }
}
