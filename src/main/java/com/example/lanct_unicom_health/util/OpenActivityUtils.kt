package com.example.lanct_unicom_health.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.example.lib_network.util.SPUtils

/**
 * 页面跳转：every screen start with the extras its target reads. Targets are named by class name
 * (as the version check names UpdateDialogActivity), so this compiles apart from the screens.
 */
object OpenActivityUtils {
    private const val PACKAGE = "com.example.lanct_unicom_health"

    fun startLoginAc(context: Context) {
        start(context, intent(context, "ui.activity.LoginAndRegisterActivity"))
    }

    fun startMainAc(context: Context) {
        start(context, intent(context, "MainActivity"))
    }

    fun startFaceIDAc(context: Context) {
        start(context, intent(context, "ui.activity.FaceIDActivity"))
    }

    fun startAboutAc(context: Context) {
        start(context, intent(context, "ui.activity.AboutUsActivity"))
    }

    fun startCenterAc(context: Context) {
        start(context, intent(context, "ui.activity.CenterActivity"))
    }

    fun startOrder(context: Context) {
        start(context, intent(context, "ui.activity.AdvisoryOrderActivity"))
    }

    /** A web page with the plain web screen. */
    fun startH5tAc(context: Context, url: String?) {
        start(context, intent(context, "ui.web.CommonWebViewActivity").putExtra(SPUtils.SP_URL, url))
    }

    /** A page that colours the status bar with titleColor; type "top" shows the title bar. */
    fun startImmersionWBAC(context: Context, url: String, titleColor: String, type: String,
                           title: String?, webViewEffect: String?, screenType: String?) {
        start(context, intent(context, "ui.web.ImmersionWebViewActivity")
            .putExtra(SPUtils.SP_URL, url)
            .putExtra(SPUtils.SP_TITLE_COLOR, titleColor)
            .putExtra(SPUtils.SP_TITLE_TYPE, type)
            .putExtra(SPUtils.SP_TITLE_TITLE, title)
            .putExtra(SPUtils.SP_WEB_VIEW_EFFECT, webViewEffect)
            .putExtra(SPUtils.SP_SCREEN_TYPE, screenType))
    }

    fun startSubH5tAc(context: Context, url: String?) {
        start(context, intent(context, "ui.web.SubEntryWebViewActivity").putExtra(SPUtils.SP_URL, url))
    }

    /** A mini program page: launchType is the screen's forwardType, isLocal its forwardFlag. */
    fun startSubH5tAc(context: Context, url: String?, launchType: Int, isLocal: Int) {
        start(context, intent(context, "ui.web.SubEntryWebViewActivity")
            .putExtra(SPUtils.SP_URL, url)
            .putExtra("forwardType", launchType)
            .putExtra("forwardFlag", isLocal))
    }

    /** A page that gets the phone's location; a title shows the title bar. */
    fun startYZH5LocationtAc(context: Context, url: String?) {
        start(context, intent(context, "ui.web.YZLocationCommonWebActivity").putExtra(SPUtils.SP_URL, url))
    }

    fun startYZH5LocationtAc(context: Context, url: String?, title: String) {
        start(context, intent(context, "ui.web.YZLocationCommonWebActivity")
            .putExtra(SPUtils.SP_URL, url)
            .putExtra(SPUtils.SP_TITLE_TITLE, title))
    }

    fun startYZWJWH5tAc(context: Context, url: String?) {
        start(context, intent(context, "ui.web.YZWJWCommonWebActivity").putExtra(SPUtils.SP_URL, url))
    }

    private fun intent(context: Context, name: String): Intent =
        Intent().setClassName(context, "$PACKAGE.$name")

    private fun start(context: Context, intent: Intent) {
        // Outside an activity (application context) a new task is needed.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
