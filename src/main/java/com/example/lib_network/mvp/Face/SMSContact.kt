/*
 * Contract for a combined flow: the view receives a phone number looked up by ID, an SMS-sent
 * signal, a login FaceIdResp and OCR IDCardData.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.bean.IDCardData
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface  SMSContact {

    interface  View : NewBaseView {

        fun successCode()

        fun successPhone(data: String?)

        fun successLogin(data: FaceIdResp?)

        fun successIDData(data: IDCardData?)

    }

    abstract class Presenter : BasePresenter<SMSContact.View>()
}
