/*
 * Serializable data class carrying identifying and request fields, every one nullable and mutable.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class CallBackItemBean(
    var uid: String?,
    var deviceid: String?,
    var phone: String?,
    var market: String?,
    var language: String?,
    var channelID: String?,
    var version: String?,
    var removeHead: Boolean?,
    var payCode: String?,
    var urlPath: String?,
    var skin_color: String?, //皮肤颜色

) : Serializable
