/*
 * Groups nullable payment fields, each defaulting to null, into one serializable record; `package`
 * is a hard Kotlin keyword, hence `_package`.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class WXPayData(
    var appId: String? = null,
    var nonceStr: String? = null,
    var partnerId:String? = null,
    var payVia:String? = null,
    var prepayId:String? = null,
    var sign:String? = null,
    var _package:String? = null,
    var orderInfo:String? = null,
    var timestamp: String? = null)  : Serializable {
}
