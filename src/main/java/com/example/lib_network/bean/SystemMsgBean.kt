/*
 * Pairs a nullable msg string with a nullable type string in a serializable value object.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class SystemMsgBean(
    val msg: String?,
    val type: String?
) : Serializable
