/*
 * Declares the failure and success callbacks a view implements for request results.
 */
package com.alvovan.network.mvp.base

import com.example.lib_network.bean.BaseResponse

interface BaseView {
    fun onFailure(msg: String?)
    fun onSuccess(msg: BaseResponse)
}
