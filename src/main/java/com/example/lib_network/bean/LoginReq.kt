package com.example.lib_network.bean

import java.io.Serializable

/**
 * 登录请求体
 */
data class LoginReq (
    var mobile: String? = "", //手机号

    var otp: String? = "123", //验证码（目前写死，123）

    var name: String? = "",

    var refereeCode: String? = "",

    var cardNo: String? = "",

    var faceId: Int? = null
) : Serializable
