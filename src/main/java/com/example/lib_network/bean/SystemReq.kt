/*
 * Paging request that holds page 0 and size 20 when constructed without arguments.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class SystemReq(
    var page: Int = 0,
    var size: Int = 20
) : Serializable
