/*
 * Serializable pair of an integer code and a non-null message string.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ErrorData(
    var code: Int,
    var msg: String
) : Serializable
