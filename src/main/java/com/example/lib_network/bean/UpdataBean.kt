package com.example.lib_network.bean

import java.io.Serializable

//检测更新
data class UpdataBean(
    val versionCode: String,
    val versionName: String,
    val changeLogs: MutableList<String>,
    val isForced: String,
    val downLink: String,
    val appSize: String,
    val isUpdate: Int
):Serializable
