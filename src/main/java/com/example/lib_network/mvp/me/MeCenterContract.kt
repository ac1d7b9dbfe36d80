/*
 * Contract for MeCenterPresenter's view; getInfoMsg takes a non-null value, so the presenter must
 * filter out null data before calling it.
 */
package com.example.lib_network.mvp.me

import com.example.lib_network.bean.MeInfoResp
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface MeCenterContract {

    interface View : NewBaseView {

        fun getInfoMsg(data: MeInfoResp)

        fun uploadSuccess(data: String?)

    }


    abstract   class Presenter : BasePresenter<View>() {


    }



}
