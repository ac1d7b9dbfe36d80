/*
 * Open response base holding code and msg; toJsonString writes the runtime object out through
 * Gson.
 */
package com.example.lib_network.bean

import com.google.gson.Gson
import java.io.Serializable

open class BaseResponse : Serializable {

    var code = 0

    var msg: String? = null

    fun toJsonString(): String = Gson().toJson(this)
}
