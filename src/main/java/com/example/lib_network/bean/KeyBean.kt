package com.example.lib_network.bean

/**
 * 医院列表的搜索关键字与条数
 */
data class KeyBean(val keyWord: String?, val size: Int)
