/*
 * All three string fields default to null, so an instance can be built with no arguments.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class UpdataBaseInfo(
    var blood: String? = null,
    var stature: String? = null,
    var weight: String? = null
) : Serializable
