/*
 * Serializable data holder pairing a nullable doctorId with a nullable userId.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class AddDoctorResp2(var doctorId: String?, var userId: Int?) : Serializable
