/*
 * Carries order and doctor details with every field nullable, so any value may be absent.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ImOrderIdInfo2 (
    var inquirystatus : Int? ,
    var inquiryStatus : Int? ,
    var doctorname : String? ,
    var doctorName : String? ,
    var doctorid : String? ,
    var doctorId : String? ,
    var orderno : String? ,
    var orderNo : String? ,
    var hospitalId : Int? ,
    var second: String?,
    var doctorsvatar: String?,
    var doctorAvatar: String?,
    var familyPhone: String?,
    var familyRelations: Int?,
    var familyUserId: Int?
) : Serializable
