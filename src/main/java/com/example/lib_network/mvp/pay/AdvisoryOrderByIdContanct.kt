/*
 * Pairs a presenter bound to this View with three callbacks that AdvisoryOrderByIdPresenter
 * invokes after the order-status, order-create and pre-order requests.
 */
package com.example.lib_network.mvp.pay

import com.example.lib_network.bean.ImOrderIdInfo
import com.example.lib_network.bean.ImOrderIdInfo2
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface AdvisoryOrderByIdContanct {
    abstract class Presenter : BasePresenter<View>()

    interface View : NewBaseView
    {
        fun getOrdersByIdAndUserId(data: ImOrderIdInfo2?)

        // Non-null, because the presenter returns early instead of calling this with null data.
        fun addOrder(data: PayDataResp)

        fun addPreOrder(data: ImOrderIdInfo?)
    }
}
