/*
 * Carries nullable account, channel, IM, password and token strings as one serializable record
 * without behaviour.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class UserInfoAccId(
    val account_no: String?,
    val biz_type: String?,
    val channel: String?,
    val imid: String?,
    val password: String?,
    val user_id: String?,
    val zttoken: String?) : Serializable
