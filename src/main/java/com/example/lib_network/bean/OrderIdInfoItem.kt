/*
 * Holds one order record (hospital, doctor, patient, business type, status, price and checkout
 * URL), with every field nullable so any value may be absent.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Serializable, so a whole record can go through Java serialization.
 */
data class OrderIdInfoItem(
    var businesstypeid: Int?,
    var hospitalid: Int?,
    var doctorid: Int?,
    var businesstypename: String?,
    var orderno: String?,
    var ordertime: String?,
    var patientaccid: String?,
    var doctorname: String?,
    var inquirystatusname: String?,
    var doctoraccid: String?,
    var hospitalname: String?,
    var patientname: String?,
    var inquirystatus: Int?,
    var payPrice: Double?,
    var deptname: String?,
    var doctorsvatar: String?,
    var id: Int?,
    var checkoutUrl: String?
): Serializable
