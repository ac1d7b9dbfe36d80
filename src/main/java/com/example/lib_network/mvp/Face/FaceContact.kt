/*
 * Contract pairing a view that receives ID card OCR results, or a bare failure signal, with its
 * presenter base type.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.bean.IDCardData
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface  FaceContact {

    interface  View : NewBaseView {

        fun successIDData(data: IDCardData?)

        fun errorIDData()
    }

    abstract class Presenter : BasePresenter<FaceContact.View>()
}
