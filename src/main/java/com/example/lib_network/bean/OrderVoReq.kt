/*
 * Paged query with a nullable status filter, defaulting to page 1 of 10 items.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderVoReq(
    var pageNum: Int=1,
    var pageSize: Int=10,
    var status: Int?
): Serializable
