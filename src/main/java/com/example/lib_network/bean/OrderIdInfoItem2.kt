/*
 * Holds one order's details, covering hospital, department, doctor, patient, status, payment,
 * refund and times, as nullable mutable properties, and implements Serializable so the whole
 * record can go through Java object serialization.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * As a data class it derives equals, hashCode, toString and copy from all 35 properties; none has
 * a default, so callers must pass every argument, even if null. Changing a var after storing the
 * object in a hash-based collection alters its hashCode.
 */
data class OrderIdInfoItem2 (
        var id: Int?,
        var orderNo: String?,
        var hospitalId: Int?,
        var hospitalName: String?,
        var deptId: Int?,
        var deptName: String?,
        var doctorId: Int?,
        var doctorName: String?,
        var doctorPhoto: String?,
        var titlesDictName: String?,
        var doctorAccId: String?,
        var userId: Int?,
        var patientId: Int?,
        var patientName: String?,
        var phone: String?,
        var gender: Int?,
        var age: String?,
        var patientAccId: String?,
        var businessTypeId: Int?,
        var businessTypeName: String?,
        var status: Int?,
        var inquirystatus: Int?,
        var statusName: String?,
        var payPrice: Double?,
        var payChannel: String?,
        var endWay: Int?,
        var refund: Int?,
        var refundTime: String?,
        var orderTime: String?,
        var expireTime: String?,
        var startClinicalTime: String?,
        var endClinicalTime: String?,
        var autoEndTime: String?,
        var familyUserId: Int?,
        var checkoutUrl: String?
) :Serializable
