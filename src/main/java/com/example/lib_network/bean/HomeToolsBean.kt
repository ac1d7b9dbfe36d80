package com.example.lib_network.bean

import java.io.Serializable

/**
 * 首页工具Bean
 */
data class HomeToolsBean(
    val type: Int = 1,
    var homeToolsItemBean: MutableList<HomeToolsItemBean>
) : BaseMultiBean(type), Serializable
