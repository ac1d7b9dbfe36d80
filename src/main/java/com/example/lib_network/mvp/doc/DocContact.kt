/*
 * Contract between DocPresenter and its view: the view takes list, family and order results, and
 * two kinds of error.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.bean.DocBean2
import com.example.lib_network.bean.FamilyBean
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface DocContact {

    interface View : NewBaseView {

        fun successData(data: List<DocBean2>?)

        fun successFamilyData(data: FamilyBean?)

        fun successOrder(data: PayDataResp?)

        /**
         * Receives failures of both order requests; every other DocPresenter failure goes to
         * onFailure instead.
         */
        fun errorData(data: String)

    }


    abstract class Presenter : BasePresenter<View>() {


    }


}
