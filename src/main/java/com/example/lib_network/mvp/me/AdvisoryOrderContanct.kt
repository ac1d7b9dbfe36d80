/*
 * Contract for an advisory order view: success with order data, a success without data, and a
 * separate error callback taking a possibly null message.
 */
package com.example.lib_network.mvp.me

import com.example.lib_network.bean.OrderIdInfo2
import com.alvovan.network.mvp.base.BasePresenter
import com.alvovan.network.mvp.base.BaseView

interface AdvisoryOrderContanct {

    interface View : BaseView {

        fun advisoryOrderSuccess(data: OrderIdInfo2?)

        fun advisoryOrderInfoSuccess()

        fun advisoryOrderError(msg: String?)

    }


    abstract  class Presenter : BasePresenter<View>() {


    }



}
