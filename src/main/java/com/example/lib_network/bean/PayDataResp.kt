/*
 * Holds a checkout URL and order number as non-null, read-only properties.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PayDataResp(
    val checkoutUrl: String,
    val orderNo: String
):Serializable
