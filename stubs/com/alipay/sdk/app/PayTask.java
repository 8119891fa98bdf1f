/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that can't be had
 * here. There is no Alipay to pay with, so every payment answers unpaid (resultStatus 4000, "支付宝
 * 不可用"). Only a test's own call to answerPaidForTests(true) makes it answer paid (9000); then,
 * as the payment service does, it first reports the payment to the store: it posts the order
 * string's out_trade_no (in biz_content) to the order string's notify_url. The app calls payV2
 * on a background thread, so the report may block.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
        if (answerPaid && orderInfo != null && !orderInfo.isEmpty() && notifyStore(orderInfo)) {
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

    /** Reports the order string's payment to its notify_url; false when it can't be reported. */
    private static boolean notifyStore(String orderInfo) {
        String notifyUrl = null;
        String tradeNo = null;
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("notify_url=")) {
                notifyUrl = pair.substring("notify_url=".length());
            } else if (pair.startsWith("biz_content=")) {
                tradeNo = JSON.parseObject(pair.substring("biz_content=".length())).getString("out_trade_no");
            }
        }
        if (notifyUrl == null || tradeNo == null) {
            return false;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
            out.close();
            int code = c.getResponseCode();
            c.disconnect();
            return code == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** For tests only: makes later payments answer paid (true) or unpaid (false). */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }
}
