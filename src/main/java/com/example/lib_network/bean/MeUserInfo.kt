package com.example.lib_network.bean

import java.io.Serializable

/**
 * 用户信息
 */
data class MeUserInfo(
    var cardNo: String, //会员卡号
    var name: String, //姓名
    var mobile: String, //电话
    var stature: String, //身高
    var weight: String, //体重
    var blood: String, //血型
    var mineBgImgUrl: String,
    var avatar: String //头像
) : Serializable
