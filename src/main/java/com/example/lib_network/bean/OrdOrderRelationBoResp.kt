/*
 * Serializable order record: owner, type, timestamps, and nullable total and refund amounts as
 * integers.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrdOrderRelationBoResp(
    var createTime: String,
    var updateTime: String,
    var id: Int,
    var orderType: String?,
    var userId: Int,
    var refundTotalAmount: Int?,
    var totalAmount: Int?
): Serializable
