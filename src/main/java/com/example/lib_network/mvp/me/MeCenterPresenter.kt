/*
 * Runs four profile requests through Network and reports to MeCenterContract.View: avatar upload,
 * patient icon update, info fetch and base info update. Each composes with
 * RxSchedulersUtils.io_main() and subscribes an HttpResultSubscriber, and every onError goes to
 * onFailure. Nothing here chains the calls: the string given to uploadSuccess reaches
 * updatePatientIcon only if the view passes it on.
 */
package com.example.lib_network.mvp.me

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.MeInfoResp
import com.example.lib_network.bean.PatientIcon
import com.example.lib_network.bean.UpdataBaseInfo
import com.example.lib_network.util.SPUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MeCenterPresenter : MeCenterContract.Presenter() {


    fun uploadPicture(file: File) {
        // The part is sent as form field "file" with the file's own name and an image/jpg media
        // type, whatever the file actually holds.
        val requestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

        var observable = Network.getInstance().uploadAvatar(part).compose(RxSchedulersUtils.io_main());

        observable.subscribe(object : HttpResultSubscriber<String>() {


            override fun success(t: HttpResult<String>) {

                // A success response with null data is still reported as a failure, using the
                // response's msg.
                if (t.data != null) {
                    view?.uploadSuccess(t.data);
                } else {
                    view?.onFailure(t.msg);
                }


            }

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)


            }

        })

    }


    /**
     * A null data becomes the text "null" through toString(). The result is ignored; an error
     * reaches the view's onFailure.
     */
    fun updatePatientIcon(data: String?) {
        // family_id is the same SPUtils key that DocPresenter.getDocListData reads, so the request
        // carries the family id currently stored.
        val patientIcon = PatientIcon(data.toString(), SPUtils.getInt("family_id"))
        Network.getInstance().getPatientIcon("https://api.service.example/api/takeWith/updatePatientIcon", patientIcon)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<Any>() {
                    override fun success(t: HttpResult<Any>) {
                    }

                    override fun onError(code: Int, msg: String) {
                        view?.onFailure(msg)
                    }

                })

    }


    fun getInfo() {
        val observable = Network.getInstance().getInfo().compose(RxSchedulersUtils.io_main())
        observable.subscribe(object : HttpResultSubscriber<MeInfoResp>() {
            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)
            }

            override fun success(t: HttpResult<MeInfoResp>) {
                if (t.data != null) {
                    // getInfoMsg needs a non-null value, hence the check above; !! relies on
                    // t.data not changing between the two reads.
                    view?.getInfoMsg(t.data!!)
                } else {
                    view?.onFailure(t.msg)
                }
            }

        })

    }

    fun upDateBaseInfo(baseInfo: UpdataBaseInfo) {
        val observable = Network.getInstance().upDateBaseInfo(baseInfo).compose(RxSchedulersUtils.io_main())

        observable.subscribe(object : HttpResultSubscriber<UpdataBaseInfo>() {

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)

            }

            // Success is ignored, so the view hears only about errors from this update.
            override fun success(t: HttpResult<UpdataBaseInfo>) {
            }

        })
    }


}
