/*
 * Loads home data and articles with two independent requests, each forwarded to
 * HomeFragmentContact.View on success and to onFailure on error.
 */
package com.example.lib_network.mvp.home

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.ArticleData
import com.example.lib_network.bean.HomeDataBean
import com.example.lib_network.bean.HttpResult
import java.util.ArrayList

class HomeFragmentPresenter : HomeFragmentContact.Presenter() {


    fun getHomeData() {
        var observable = Network.getInstance().getHomeData().compose(RxSchedulersUtils.io_main())
        observable.subscribe(object : HttpResultSubscriber<HomeDataBean>() {

            override fun success(t: HttpResult<HomeDataBean>) {
                // Null data is passed through to getSuccess, which accepts it.
                view?.getSuccess(t.data)
            }

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)
            }

        })
    }



    fun getArticles() {

        var observable = Network.getInstance().getArticle().compose(RxSchedulersUtils.io_main())

        observable.subscribe(object : HttpResultSubscriber<List<ArticleData>>() {


            override fun success(t: HttpResult<List<ArticleData>>) {
                // Null data skips the callback entirely, unlike getHomeData. Otherwise the list is
                // copied into a java.util.ArrayList because the view's method takes that type, so
                // a two-item list arrives as a new two-item ArrayList.
                t.data?.let { view?.getArticleData(ArrayList(it)) }
            }

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)
            }
        })

    }



}
