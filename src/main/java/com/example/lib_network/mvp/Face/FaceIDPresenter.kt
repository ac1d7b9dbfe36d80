/*
 * Uploads a face photo together with stored identity fields as a multipart form and routes the
 * reply to the FaceIDContact view. A reply without data and a transport error both reach
 * errorIDData with a message, unlike the other presenters here, which report through onFailure.
 */
package com.example.lib_network.mvp.Face

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.util.SPUtils

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FaceIDPresenter : FaceIDContact.Presenter() {
    /**
     * 活体面部检测
     */
    fun getValidate(file: File) {
        // The form fields cardNo, name and refereeCode are read through SPUtils under the keys
        // shown. The image part keeps the file's own name and is sent as image/jpg.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("cardNo", SPUtils.getString("id"))
            .addFormDataPart("name", SPUtils.getString("sp_user_name"))
            .addFormDataPart("refereeCode", SPUtils.getString("SP_USER_CODE_QE"))
            .addFormDataPart(
                "file",
                file.name, RequestBody.create(MediaType.parse("image/jpg"), file)
            )

        Network.getInstance().getValidate(builder.build())
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<FaceIdResp>() {
                override fun success(t: HttpResult<FaceIdResp>) {
                    // Only a non-null data payload counts as a pass. When view is null, the reply
                    // is dropped.
                    if (t.data != null) {
                        view?.successIDData(t.data)
                    } else {
                        view?.errorIDData(t.msg!!)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    view?.errorIDData(msg)
                }
            })
    }
}
