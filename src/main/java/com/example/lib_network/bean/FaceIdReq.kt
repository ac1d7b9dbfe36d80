/*
 * Serializable request with id_card and name, defaulting to empty strings but nullable.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class FaceIdReq(
    var id_card: String? = "",
    var name: String? = ""
) : Serializable
