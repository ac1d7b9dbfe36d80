/*
 * Sends four independent requests through Network and delivers each result to DocContact.View.
 * Every call composes the observable with RxSchedulersUtils.io_main() and subscribes an
 * HttpResultSubscriber whose success and onError hooks forward to the view. The presenter keeps no
 * state of its own; its only shared inputs are integers read from SPUtils. Every callback goes
 * through view?., so a result that arrives while view is null is dropped.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.DocBean2
import com.example.lib_network.bean.DocItemResp2
import com.example.lib_network.bean.FamilyBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.OrderDocId
import com.example.lib_network.bean.OrderDocId2
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.util.SPUtils

class DocPresenter : DocContact.Presenter() {

    fun getDocListData() {
        // Both ids are read from SPUtils at call time, so the request carries whatever values were
        // stored last under these keys.
        val docListReq = DocItemResp2(SPUtils.getInt("SP_main_ID"), SPUtils.getInt("family_id"))
        // The full endpoint URL is passed here as an argument, as in getOrderId2 and
        // updatePatientIcon.
        var observable = Network.getInstance().getDocList("https://api.service.example/api/takeWith/getMyDoctorList", docListReq).compose(RxSchedulersUtils.io_main());
        observable.subscribe(object : HttpResultSubscriber<List<DocBean2>>() {

            override fun success(t: HttpResult<List<DocBean2>>) {
                // t.data may be null and is forwarded as is, since successData accepts a nullable
                // list.
                view?.successData(t.data)
            }

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)
            }
        })
    }


    fun getFamily() {
        Network.getInstance().getFamily()
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<FamilyBean>() {
                    override fun success(t: HttpResult<FamilyBean>) {
                        view?.successFamilyData(t.data)
                    }

                    override fun onError(code: Int, msg: String) {
                        view?.onFailure(msg)
                    }
                })

    }


    /**
     * getOrderId and getOrderId2 share successOrder and errorData, so the view cannot tell from
     * the callback which request produced a result.
     */
    fun getOrderId(docId: Int, hospitalId: Int, familyId: Int) {
        val requsetData = OrderDocId(docId, hospitalId, familyId)
        Network.getInstance().getOrderId(requsetData)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<PayDataResp>() {
                    override fun success(t: HttpResult<PayDataResp>) {
                        view?.successOrder(t.data)
                    }

                    override fun onError(code: Int, msg: String) {
                        view?.errorData(msg)
                    }
                })
    }


    /**
     * The six arguments go into OrderDocId2 position by position, unchanged.
     */
    fun getOrderId2(businessType: Int, doctorId: String, familyPhone: String, familyRelations: Int, familyUserId: Int, userId: Int) {
        val requsetData = OrderDocId2(businessType, doctorId, familyPhone, familyRelations, familyUserId, userId)
        Network.getInstance().getOrderId2("https://api.service.example/api/order/create", requsetData)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<PayDataResp>() {
                    override fun success(t: HttpResult<PayDataResp>) {
                        view?.successOrder(t.data)
                    }

                    override fun onError(code: Int, msg: String) {
                        view?.errorData(msg)
                    }
                })
    }
}
