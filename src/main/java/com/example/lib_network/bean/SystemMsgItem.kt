/*
 * Holds three required strings; unlike the other message beans shown, none of them may be null.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class SystemMsgItem(
    val deviceCode: String,
    val title: String,
    val pushDatetime: String
) : Serializable
