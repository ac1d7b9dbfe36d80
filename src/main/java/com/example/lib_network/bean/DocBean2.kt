/*
 * Carries nineteen mutable, nullable properties in one Serializable data holder, so any value may
 * be missing and must be null-checked.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Generated equals, hashCode and copy include every property listed here.
 */
data class DocBean2(
    var doctorId: String?,
    var name: String?,
    var gender: Int?,
    var iconUrl: String?,
    var hospitalId: Int?,
    var hospitalName: String?,
    var firstDeptId: Int?,
    var firstDeptName: String?,
    var secondaryDeptId: Int?,
    var secondaryDeptName: String?,
    var pyName: String?,
    var inquiryPrice: Float?,
    var time: Int?,
    var inquiryStatus: Int?,
    var inquiry: Int?,
    var doctorAccId: String?,
    var patientAccId: String?,
    var orderNo: String?,
    var checkoutUrl: String?,
) : Serializable
