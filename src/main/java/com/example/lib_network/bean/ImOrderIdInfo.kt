/*
 * Carries an order's inquiry status, doctor, order number and hospital id, with every property
 * nullable and mutable.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Most values appear under both a lowercase and a camelCase name; these are separate properties,
 * and nothing here copies one into the other.
 */
data class ImOrderIdInfo(
    var inquirystatus:Int?,
    var inquiryStatus:Int?,
    var doctorname:String?,
    var doctorName:String?,
    var doctorid:Int?,
    var doctorId: Int?,
    var orderno:String?,
    var orderNo:String?,
    var hospitalId: Int?,
    var second:String?,
    var doctorsvatar:String?,
    var doctorAvatar:String?
) :
    Serializable
