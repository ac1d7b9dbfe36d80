package com.example.lib_network.bean

import java.io.Serializable

/**
 * 列表
 */
data class MeItemResp(
    var HEADER: List<MeInfoModule>?
) : Serializable
