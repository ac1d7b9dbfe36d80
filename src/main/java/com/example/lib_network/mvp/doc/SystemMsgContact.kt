/*
 * Contract for the system message screen: a possibly null message list, a callback without data
 * for read status, and failures through onFailure.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.bean.SystemMsgAcBean
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface SystemMsgContact {

    interface View : NewBaseView {

        fun successData(data: List<SystemMsgAcBean>?)

        fun successReadData()
    }


    abstract class Presenter : BasePresenter<View>() {


    }


}
