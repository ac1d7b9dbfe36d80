/*
 * Carries a non-null totalPage count with a nullable orders string and a nullable OrderIdInfoItem
 * list.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderIdInfo(
    var totalPage: Int,
    var orders: String?,
    var list: List<OrderIdInfoItem>?
) : Serializable
