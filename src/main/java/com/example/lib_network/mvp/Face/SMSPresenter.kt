/*
 * Bundles four requests behind one SMSContact view: a phone lookup by ID, an SMS code request,
 * phone login and ID card OCR. The last three build the same requests as
 * PhonePresenter.getSmsCode, PhonePresenter.getLogin and FacePresenter.getOcrUserInfo, but they
 * report to this contract's callbacks. Every transport error ends in onFailure with its message.
 * The calls share nothing besides the view.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.ExitReq
import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.IDCardData
import com.example.lib_network.bean.LoginReq

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SMSPresenter : SMSContact.Presenter() {

    /**
     * 同过身份证取手机号
     */
    fun getPhone(rep: ExitReq) {
        Network.getInstance().getPhone(rep)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun success(t: HttpResult<String>) {
                    // Unlike getLogin and getOcrUserInfo, this handler has no null check. A reply
                    // without data still reaches successPhone as null, so the view has to cope
                    // with a missing number.
                    view?.successPhone(t.data)
                }

                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }
            })
    }

    /**
     * 取验证码
     */
    fun getSmsCode(phone: String?) {
        Network.getInstance().getSmsCode(phone)
            .compose(RxSchedulersUtils.io_main<Any>())
            .subscribe(object : HttpResultSubscriber<Any>() {
                override fun success(t: HttpResult<Any>) {
                    // Success carries no payload, and the HttpResult body is discarded.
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
                    // Null data is treated as a failed login and reported with the server's msg.
                    if (t.data != null) {
                        view?.successLogin(t.data)
                    } else {
                        view?.onFailure(t.msg)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }
            })
    }

    /**
     * 通过身份证取用户信息
     */
    fun getOcrUserInfo(file: File) {
        // Only the front side is requested. The file is uploaded under its own name as image/jpg.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("cardSide", "FRONT")
            .addFormDataPart(
                "file",
                file.name, RequestBody.create(MediaType.parse("image/jpg"), file)
            )

        Network.getInstance().getOcrUserInfo(builder.build())
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<IDCardData>() {
                override fun success(t: HttpResult<IDCardData>) {
                    // This uses the same split as login: data goes to successIDData, and an empty
                    // reply goes to onFailure.
                    if (t.data != null) {
                        view?.successIDData(t.data)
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
