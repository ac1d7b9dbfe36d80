/*
 * Serializable holder for one nullable list of strings, doctorAccIds.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class DoctorResp(
    var doctorAccIds: List<String>?,
) : Serializable
