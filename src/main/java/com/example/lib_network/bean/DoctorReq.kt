/*
 * Bundles three nullable strings and two nullable Ints into one Serializable data class.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class DoctorReq(
    var qualificationUrl: String?,
    var reverseIdCard: String?,
    var iconUrl: String?,
    var hospitalId: Int?,
    var id: Int?
) : Serializable
