/*
 * Holds two required, non-null Int ids in a Serializable data class.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class DocItemResp2(
    var mainUserId: Int,
    var userId: Int
) : Serializable
