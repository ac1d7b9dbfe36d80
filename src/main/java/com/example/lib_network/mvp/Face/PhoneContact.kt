/*
 * Contract for phone login: the view learns that an SMS code was sent, or receives the login
 * result as a FaceIdResp.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface  PhoneContact {

    interface  View : NewBaseView {

        fun successPhone(data: FaceIdResp?)

        fun successCode()

    }

    abstract class Presenter : BasePresenter<PhoneContact.View>()
}
