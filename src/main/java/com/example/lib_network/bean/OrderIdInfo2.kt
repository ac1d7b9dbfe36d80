/*
 * Carries a non-null totalPage count, a nullable total and a nullable OrderIdInfoItem2 list.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderIdInfo2(
    var totalPage: Int,
    var total: Int?,
    var list: List<OrderIdInfoItem2>?
) : Serializable
