/*
 * Uploads one image file as a multipart request and reports the server's string result to the
 * view. A success response without data is treated as a failure and reported with the response
 * message.
 */
package com.example.lib_network.mvp.updata

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadPicturePresenter : UploadPictureContact.Presenter(){
    fun uploadPicture(file : File) {
        // The body is always labelled image/jpg, whatever the file's actual format.
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        // Sent as form field "file", with the file's own name as the filename.
        val part = MultipartBody.Part.createFormData("file", file.name,  requestFile)
        Network.getInstance().uploadPicture(part).compose(RxSchedulersUtils.io_main()).subscribe(
            object : HttpResultSubscriber<String>(){
                override fun success(t: HttpResult<String>) {
                    if (t.data != null){
                        view?.uploadSuccess(t.data)
                    } else {
                        view?.onFailure(t.msg)
                    }
                }
                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }
            }
        )
    }
}
