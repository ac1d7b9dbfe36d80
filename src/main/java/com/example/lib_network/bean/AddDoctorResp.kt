/*
 * Serializable data holder carrying a nullable list of doctorIds strings.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class AddDoctorResp(var doctorIds: List<String>?) : Serializable
