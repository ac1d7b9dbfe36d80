package com.example.lanct_unicom_health.util

import com.example.lib_network.util.SPUtils
import com.netease.nim.uikit.im.LogoutHelper

/**
 * 退出登录：forgets the stored login (token, patient id, IM account) and signs out of IM.
 */
object LogoutUtils {
    fun logout() {
        for (key in arrayOf(SPUtils.SP_TOKEN, SPUtils.SP_PAY_ID, SPUtils.ID, SPUtils.SP_ACC_ID, SPUtils.SP_ACC_TOKEN)) {
            SPUtils.remove(key)
        }
        LogoutHelper.logout()
    }
}
