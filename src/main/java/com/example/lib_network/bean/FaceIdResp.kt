/*
 * Serializable record in which only id must be supplied; every string field defaults to empty and
 * faceId to zero, allowing partial construction.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class FaceIdResp(
    var id: Int,
    var mobile: String = "",
    var patientId: String = "",
    var token: String = "",
    var name: String = "",
    var accountNo: String = "",
    var cardNo: String = "",
    var avatar: String = "",
    var faceId: Int = 0,
    var accountPassword: String = ""
) : Serializable
