/*
 * Pairs a doctor account id with a user id; neither may be null.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderStatus2(
    var doctorAccId: String,
    var userId: Int
): Serializable
