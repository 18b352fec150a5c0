/* Stand-in for the payment host (an Alipay-like payment app/SDK the cashier hands the order to),
   written for this app: the real host cannot be had. pay(params) blocks like a payment SDK call, so
   it is called off the main thread. It answers UNPAID unless a test has called setAnswerPaid(true);
   then, like a real host, it first notifies the backend: it POSTs {"paymentSn": params "paymentSn"}
   as JSON to params "notify_url" (rewritten by HttpUtils.resolveUrl) and answers PAID once the
   backend has taken the notice (HTTP 2xx), UNPAID otherwise. */
package com.synolix.pay;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class PayHost {

    public static final String PAID = "PAID";
    public static final String UNPAID = "UNPAID";
    public static final String KEY_NOTIFY_URL = "notify_url";
    public static final String KEY_PAYMENT_SN = "paymentSn";

    private static volatile boolean answerPaid;

    /** Test hook: whether the (imagined) user completes the payment in the host. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static String pay(Map<String, String> params) {
        if (!answerPaid)
            return UNPAID;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    HttpUtils.resolveUrl(params.get(KEY_NOTIFY_URL))).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            String body = new Gson().toJson(Collections.singletonMap(KEY_PAYMENT_SN, params.get(KEY_PAYMENT_SN)));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            conn.disconnect();
            return status >= 200 && status < 300 ? PAID : UNPAID;
        } catch (IOException e) {
            return UNPAID;
        }
    }
}
