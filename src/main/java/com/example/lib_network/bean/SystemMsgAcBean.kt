/*
 * Every field is nullable, so readers must null-check each one; only targetPageCode can be
 * reassigned after construction.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class SystemMsgAcBean(
    val orderNo: String?,
    val title: String?,
    val content: String?,
    val type: String?,
    val pushDatetime: String?,
    val checkUrl: String?,
    var targetPageCode: String?,
    val overView: Int?,
    val id: Int?
) : Serializable
