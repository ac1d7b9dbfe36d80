/*
 * Sends a photo of the ID card front for OCR and hands the parsed IDCardData to the FaceContact
 * view.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.IDCardData

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FacePresenter : FaceContact.Presenter() {
    /**
     * 通过身份证取用户信息
     */
    fun getOcrUserInfo(file: File) {
        // cardSide is fixed to FRONT, so only the front side is requested. The image part is named
        // after the file and typed image/jpg.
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
                    // A reply without data and a transport error both end in onFailure, so
                    // errorIDData from the contract is never called from this presenter.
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
