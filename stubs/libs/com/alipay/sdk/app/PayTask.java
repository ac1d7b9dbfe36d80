// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment service that is not rebuilt here:
// every payment answers unpaid, as the user cancelling ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "This stand-in cannot take payments");
        return result;
    }
}
