/*
 * Serializable data class; only doctorId and hospitalId are required non-null.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ConsultDoctorBean(
    var orderId: String?,
    var accId: String?,
    var doctorId: String,
    var hospitalId: Int,
    var doctorAvatar: String?,
) : Serializable
