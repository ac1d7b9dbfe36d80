package com.example.lib_network.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 首页多类型列表项的基类，itemType 决定所用的布局
 */
open class BaseMultiBean(private val multiType: Int) : MultiItemEntity, Serializable {
    override fun getItemType(): Int = multiType
}
