package com.example.lib_network.bean

import java.io.Serializable

/**
 * 模块
 */
data class MeInfoModule(
    val targetPageCode: String, //目标页面id
    val bannerUrl: String, //模块头像
    val bannerName: String, //模块名字
    val linkUrl: String //跳转链接
):Serializable
