/*
 * Contract for the liveness face check: the view gets a FaceIdResp on success, or an error message
 * string otherwise.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface  FaceIDContact {

    interface  View : NewBaseView {

        fun successIDData(data: FaceIdResp?)

        fun errorIDData(data: String)
    }

    abstract class Presenter : BasePresenter<FaceIDContact.View>()
}
