/*
 * Fetches a family's consultation orders one page at a time and cancels orders, passing each
 * outcome to the view. Each method builds a request from the Network singleton, composes it with
 * RxSchedulersUtils.io_main(), and subscribes with an HttpResultSubscriber. Those callbacks reach
 * the view only through a null-safe reference, so nothing is delivered while view is null.
 */
package com.alvovan.network.mvp.order

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.OrderIdInfo2
import com.example.lib_network.bean.OrderVoReq2
import com.example.lib_network.mvp.me.AdvisoryOrderContanct
import com.example.lib_network.util.SPUtils

class AdvisoryOrderPresenter:AdvisoryOrderContanct.Presenter() {
    fun getOrdersData2(pageNum: Int, pageSize: Int, status: Int?) {
        // The family id is read from SPUtils under "family_id". A null status is passed on
        // unchanged.
        val orderVoReq = OrderVoReq2(pageNum, pageSize, status,SPUtils.getInt("family_id"))
        val observable = Network.getInstance()
            .getOrderReq2("https://3-0.clinic.example/api/order/patientOrderList",orderVoReq)
            .compose(RxSchedulersUtils.io_main())
        observable.subscribe(object : HttpResultSubscriber<OrderIdInfo2>() {
            override fun success(t: HttpResult<OrderIdInfo2>) {
                // A response with null data counts as a failure and reports the server's msg
                // instead.
                if (t.data != null) {
                    view?.advisoryOrderSuccess(t.data!!)
                } else {
                    view?.advisoryOrderError(t.msg)
                }
            }

            // The error code is dropped and only the message reaches the view.
            override fun onError(code: Int, msg: String) {
                view?.advisoryOrderError(msg)
            }
        })
    }

    fun getClosedOrder(orderId: String) {
        val observable = Network.getInstance()
            .getClosedOrder(orderId)
            .compose(RxSchedulersUtils.io_main())
        observable.subscribe(object : HttpResultSubscriber<Any>() {
            override fun success(t: HttpResult<Any>) {
                view?.advisoryOrderInfoSuccess()
            }

            // super.onError runs first. A null throwable or message is sent as the text "null",
            // since toString on null gives "null".
            override fun onError(e: Throwable?) {
                super.onError(e)
                view?.advisoryOrderError(msg = e?.message.toString())
            }
        })
    }

    /**
     * Unlike getClosedOrder, the order id goes into the cancel URL path here.
     */
    fun getClosedOrder2(orderId: String) {
        val observable = Network.getInstance()
            .getClosedOrder2("https://3-0.clinic.example/api/order/cancelOrder/${orderId}")
            .compose(RxSchedulersUtils.io_main())
        observable.subscribe(object : HttpResultSubscriber<Any>() {
            override fun success(t: HttpResult<Any>) {
                view?.advisoryOrderInfoSuccess()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                view?.advisoryOrderError(msg = e?.message.toString())
            }
        })
    }
}
