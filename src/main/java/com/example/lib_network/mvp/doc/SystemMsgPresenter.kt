package com.example.lib_network.mvp.doc

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.SystemMsgAcBean
import com.example.lib_network.bean.SystemReq

class SystemMsgPresenter : SystemMsgContact.Presenter() {


    // Marking a message as read does nothing here.
    fun setSystemRead(id: Int) {

    }

    /**
     * Loads one page of system messages, with page as the page number.
     */
    fun getSystemMsgList(page: Int) {
        var systemReq = SystemReq()
        // page is written after construction, so the page sent is always the argument and never
        // the value given to the constructor.
        systemReq.page = page
        var observable = Network.getInstance().getSystemMsgList(systemReq).compose(RxSchedulersUtils.io_main());
        observable.subscribe(object : HttpResultSubscriber<List<SystemMsgAcBean>>() {

            override fun success(t: HttpResult<List<SystemMsgAcBean>>) {
                view?.successData(t.data)
            }

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)
            }
        })
    }


}
