/*
 * Its type defaults to 2 and is passed to the BaseMultiBean constructor; the item list starts as
 * null.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class TipBean(
    val type: Int = 2,
    var homeToolsItemBean: List<HomeToolsItemBean>? = null
) : BaseMultiBean(type), Serializable
