/*
 * STAND-IN for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which no package registry
 * serves. It takes no payment and talks to nothing: payV2 answers "not paid" (resultStatus
 * "4000", never "9000"). Only a test may set another answer, for the next call alone, through
 * setAnswerForTest; the app never calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String testAnswer;

    public PayTask(Activity activity) {
    }

    /** The answer of the order: not paid, unless a test set another one for this call. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = testAnswer == null ? "4000" : testAnswer;
            testAnswer = null;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "4000".equals(status) ? "支付宝替身：未支付" : "");
        return result;
    }

    /** For tests only: the resultStatus the next payV2 call answers. */
    public static synchronized void setAnswerForTest(String resultStatus) {
        testAnswer = resultStatus;
    }
}
