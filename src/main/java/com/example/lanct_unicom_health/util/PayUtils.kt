/*
 * Starts an Alipay payment for a signed order string and reports the outcome as an RxManager
 * event.
 */
package com.example.lanct_unicom_health.util

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.example.lib_network.rx.RxManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 支付宝支付：PayTask 在后台线程付款，结果（9000 为已付）作为支付事件发给网页容器，由它们刷新页面
 */
class PayUtils {
    companion object {
        fun aliPay(orderInfo: String, activity: Activity) {
            // payV2 blocks until the payment screen closes, which is why it runs on the io
            // scheduler while the result map is read on the main thread.
            Observable.fromCallable { PayTask(activity).payV2(orderInfo, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val event = if (result["resultStatus"] == "9000") "from_wxpay_finish_success" else "from_wxpay_finish"
                    // Posted under the same "from_wxpay_finish" tag as WXPayEntryActivity, so one
                    // subscription receives both kinds of payment result; only the payload tells
                    // them apart. On error the stack trace is printed and no event is posted.
                    RxManager().post("from_wxpay_finish", event)
                }, { it.printStackTrace() })
        }
    }
}
