/*
 * Wraps a list of banner items as a multi-type entry tagged 0 by default.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class HomeBannerBean(
    val type: Int = 0,
    var homeToolsItemBean: MutableList<HomeBannerItemBean>
) : BaseMultiBean(type), Serializable
