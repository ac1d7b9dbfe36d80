/*
 * Checks whether an app package is installed by asking the PackageManager for it; both public
 * checks share isInstalled.
 */
package com.example.lanct_unicom_health.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 是否安装了支付宝 / 微信
 */
class IsInstallApp {
    companion object {
        fun checkAliPayInstalled(context: Context): Boolean = isInstalled(context, "com.eg.android.AlipayGphone")

        fun isWeixinAvilible(context: Context): Boolean = isInstalled(context, "com.tencent.mm")

        private fun isInstalled(context: Context, packageName: String): Boolean = try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the only
            // false case; any other exception propagates.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
