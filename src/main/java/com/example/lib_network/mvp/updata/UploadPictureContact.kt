/*
 * Binds a presenter to a view that receives the uploaded picture's server response string or a
 * failure.
 */
package com.example.lib_network.mvp.updata

import com.example.lib_network.mvp.base.NewBaseView
import com.alvovan.network.mvp.base.BasePresenter

interface UploadPictureContact {
    abstract class Presenter : BasePresenter<View>()
    interface View : NewBaseView{
        fun uploadSuccess(data : String?)
    }
}
