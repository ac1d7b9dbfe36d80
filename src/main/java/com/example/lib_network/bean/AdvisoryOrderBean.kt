/*
 * Holds one order record as an immutable value, with nested snapshot and relation objects, all
 * nullable.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Most strings default to empty, but mainFlag, doctorAccId, payUrl, the numbers and the nested
 * objects default to null; serializing needs both nested types to be Serializable.
 */
data class AdvisoryOrderBean(
    val id: Long? = null,
    val createTime: String? = "",
    val updateTime: String? = "",
    val orderStatus: String? = "",
    val goodsId: Int? = null,
    val salesPrice: Int? = null,
    val totalAmount: Int? = null,
    val relationId: Int? = null,
    val paymentStatus: String? = "",
    val refundStatus: String? = "",
    val processStatus: String? = "",
    val doctorId: String? = "",
    val teamId: String? = "",
    val remainTime: String? = "",
    val orderId: Long? = null,
    val mainFlag: String? = null,
    val doctorAccId: String? = null,
    val payUrl: String? = null,
    val ordOrderSnapshotBoResp: OrdOrderSnapshotBoResp? = null,
    val ordOrderRelationBoResp: OrdOrderRelationBoResp? = null
) : Serializable
