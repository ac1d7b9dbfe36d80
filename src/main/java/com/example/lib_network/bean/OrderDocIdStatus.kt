/*
 * Pairs a nullable doctor account id with a nullable user id as one Serializable value.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderDocIdStatus(
    var doctorAccId: String?,
    var userId: Int?
) : Serializable
