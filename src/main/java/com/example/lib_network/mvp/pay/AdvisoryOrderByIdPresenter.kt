/*
 * Sends three order requests for a consultation and hands each result to the attached view. Each
 * method builds a request body, composes the call with RxSchedulersUtils.io_main() and subscribes
 * with an HttpResultSubscriber. That subscriber reports success or failure on the view, and both
 * are skipped while no view is set.
 */
package com.example.lib_network.mvp.pay

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.ImOrderIdInfo
import com.example.lib_network.bean.ImOrderIdInfo2
import com.example.lib_network.bean.OrderDocId
import com.example.lib_network.bean.OrderDocId2
import com.example.lib_network.bean.OrderDocIdStatus
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.util.SPUtils

class AdvisoryOrderByIdPresenter : AdvisoryOrderByIdContanct.Presenter() {
    fun getMaxOrderByUserIdGoodsCode2(doctorAccid: String) {
        // The second field comes from the int stored under SP_main_ID in SPUtils.
        val orderDocIdStatus = OrderDocIdStatus(
            doctorAccid,
            SPUtils.getInt("SP_main_ID")
        )
        Network.getInstance().getOrderInfo2("https://3-0.clinic.example/api/takeWith/orderStatus", orderDocIdStatus).compose(RxSchedulersUtils.io_main()).subscribe(
            object: HttpResultSubscriber<ImOrderIdInfo2>(){
                override fun success(t: HttpResult<ImOrderIdInfo2>) {
                    view?.getOrdersByIdAndUserId(t.data)
                }
                // Unlike the other two error handlers, this one also runs the base onError before
                // forwarding the message.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    view?.onFailure(msg)
                }
            }
        )
    }

    fun getOrderId2(
        businessType: Int,
        doctorId: String, familyPhone: String,
        familyRelations: Int, familyUserId: Int, userId: Int
    ) {
        val mOrderDocId2 = OrderDocId2(
            businessType,doctorId,familyPhone,familyRelations,familyUserId,userId
        )
        Network.getInstance().getOrderId2("https://3-0.clinic.example/api/order/create", mOrderDocId2).compose(RxSchedulersUtils.io_main()).subscribe(
            object: HttpResultSubscriber<PayDataResp>(){
                override fun success(t: HttpResult<PayDataResp>) {
                    // Null data ends the call silently: neither addOrder nor onFailure is invoked,
                    // so the view gets no callback at all.
                    if (t.data == null){
                        return
                    }
                    // addOrder takes a non-null PayDataResp, so the value is asserted after the
                    // check.
                    view?.addOrder(t.data!!)
                }
                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }
            }
        )
    }

    fun getPreOrderId(doc_id: Int) {
        // Only the doctor ID is set; the other two fields are passed as null.
        val mOrderDocId = OrderDocId(
            doc_id,null,null
        )
        // No URL argument is passed here, unlike the other two requests.
        Network.getInstance().getPreOrderId(mOrderDocId).compose(RxSchedulersUtils.io_main()).subscribe(
            object: HttpResultSubscriber<ImOrderIdInfo>(){
                override fun success(t: HttpResult<ImOrderIdInfo>) {
                    if (t.data == null){
                        return
                    }
                    // Same silent skip on null data as in getOrderId2.
                    view?.addPreOrder(t.data)
                }
                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }
            }
        )
    }
}
