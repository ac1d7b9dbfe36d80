/*
 * Offers two independent requests for phone login. getSmsCode asks for a code for a number, and
 * getLogin submits a LoginReq and passes the FaceIdResp to the view. Neither method checks that
 * the other ran, and failures from either go to onFailure.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.LoginReq

class PhonePresenter : PhoneContact.Presenter() {
    /**
     * 取验证码
     */
    fun getSmsCode(phone: String?) {

        // The reply body is ignored: any successful HttpResult counts as a sent code, so
        // successCode carries no data.
        Network.getInstance().getSmsCode(phone)
            .compose(RxSchedulersUtils.io_main<Any>())
            .subscribe(object : HttpResultSubscriber<Any>() {
                override fun success(t: HttpResult<Any>) {
                    view?.successCode()
                }

                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }
            })
    }

    /**
     * 手机号登录
     */
    fun getLogin(data: LoginReq) {
        Network.getInstance().getLogin(data)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<FaceIdResp>() {
                override fun success(t: HttpResult<FaceIdResp>) {
                    // Only a non-null data payload counts as a login. Otherwise the server's msg
                    // goes to onFailure.
                    if (t.data != null) {
                        view?.successPhone(t.data)
                    } else {
                        view?.onFailure(t.msg)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }
            })
    }
}
