/*
 * Serializable pair of a nullable checkout URL and order ID string.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderData(
	var checkoutUrl: String?,
	var orderId: String?
): Serializable
