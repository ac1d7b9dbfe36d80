/*
 * Submits a PayDataCreate order and passes the response data to the view's addOrder without a null
 * check, so the view may receive null. Errors are shown as a centered toast instead of being sent
 * to the view.
 */
package com.example.lib_network.mvp.pay

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.PayDataCreate
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.util.ToastUtil

class AlvovanSeverPresenter : AlvovanSeverContact.Presenter() {
    fun addOrder(data: PayDataCreate) {
        Network.getInstance().addOrder(data).compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<PayDataResp>() {

                override fun success(t: HttpResult<PayDataResp>) {
                    view?.addOrder(t.data)
                }

                // No view callback runs on error, so a screen waiting on addOrder is not told the
                // request failed.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    ToastUtil.showCenterToast(msg)
                }
            })
    }

}
