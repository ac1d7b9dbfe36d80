/*
 * Contract between HomeFragmentPresenter and its view: home data and the article list. Unlike the
 * other contracts here, its view extends BaseView rather than NewBaseView.
 */
package com.example.lib_network.mvp.home

import com.example.lib_network.bean.ArticleData
import com.example.lib_network.bean.HomeDataBean
import com.alvovan.network.mvp.base.BasePresenter
import com.alvovan.network.mvp.base.BaseView
import java.util.ArrayList

interface HomeFragmentContact {

    interface View: BaseView {

        fun  getSuccess(msg: HomeDataBean?)

        fun  getArticleData(data: ArrayList<ArticleData>?)

    }


    abstract class Presenter : BasePresenter<View>() {

    }


}
