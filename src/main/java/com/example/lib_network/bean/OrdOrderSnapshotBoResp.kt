/*
 * Serializable snapshot of an order's hospital, department, doctor and goods details.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * All fields have defaults, so no-argument construction works; ids default null, strings empty.
 */
data class OrdOrderSnapshotBoResp(
    val id: Long? = null,
    val hospitalId: Int? = null,
    val departmentId: Int? = null,
    val goodsId: Long? = null,
    val userName: String? = "",
    val doctorHeaderUrl: String? = "",
    val departmentName: String? = "",
    val doctorName: String? = "",
    val doctorId: String? = "",
    val hospitalName: String? = "",
    val goodsType: String? = "",
    val picUrl: String? = ""
): Serializable
