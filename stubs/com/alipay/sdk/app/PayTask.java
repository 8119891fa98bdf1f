/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that can't be had
 * here. There is no Alipay to pay with, so every payment answers unpaid (resultStatus 4000, "支付宝
 * 不可用"). Only a test's own call to answerPaidForTests(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays an order string; answers like the SDK: resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (answerPaid && orderInfo != null && !orderInfo.isEmpty()) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "支付宝不可用");
        }
        return result;
    }

    /** For tests only: makes later payments answer paid (true) or unpaid (false). */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }
}
