package com.example.lib_network.bean

import java.io.Serializable

/**
 * Me页面请求信息
 */
data class MeInfoResp(
    var banners: MeItemResp?,
    var userBaseInfoResponse: MeUserInfo?
) : Serializable
