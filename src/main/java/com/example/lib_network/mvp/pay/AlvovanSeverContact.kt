package com.example.lib_network.mvp.pay

import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface AlvovanSeverContact {
    abstract class Presenter : BasePresenter<View>()

    interface View : NewBaseView {
        /**
         * Nullable because AlvovanSeverPresenter passes the response data on unchecked.
         */
        fun addOrder(data: PayDataResp?)
    }
}
