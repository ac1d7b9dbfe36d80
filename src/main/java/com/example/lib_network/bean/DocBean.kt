package com.example.lib_network.bean

import java.io.Serializable

/**
 * Every field is nullable, so callers must handle null; fields are var, so equals and hashCode
 * change after mutation.
 */
data class DocBean
    (
    var doctorId: Int?,
    var name: String?,
    var iconUrl: String?,
    var hospitalId: Int?,
    var inquiry: Int?,
    /**
     * time length since doctor has entered room
     * */
    var time: Int?,
    /**-------------doctor information-------------*/
    var hospitalName: String?,//医院名称
    var secondaryDeptName: String?,//科室名称
    var inquiryStatus: String?,//成员状态
    var doctorAccId: String?,//医生id
    var patientAccId: String?,//患者id
    var inquiryPrice: String?,//咨询费用
    var orderNo: String?,//订单号
    var checkoutUrl: String?//收银台地址
) : Serializable
