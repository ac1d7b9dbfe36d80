/*
 * Every field defaults to an empty string, so PhoneReq() builds with no arguments.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PhoneReq(
    var mobile: String = "",
    var otp: String = "",
    var patient: String = "",
    var patient_id_card: String = ""
):Serializable
