/*
 * Serializable request carrying cardNo and name, both defaulting to empty strings.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ExitReq(
    var cardNo: String = "",
    var name:String=""
) : Serializable
