/*
 * Same paging as OrderVoReq (page 1, 10 items by default), plus a nullable user id.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderVoReq2(
    var pageNum: Int=1,
    var pageSize: Int=10,
    var status: Int?,
    var userId: Int?
): Serializable
