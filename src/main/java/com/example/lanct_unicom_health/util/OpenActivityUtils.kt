/*
 * Starts the app's screens from one place. Each method builds an Intent for its target and puts
 * the extras that target reads, mostly keyed by SPUtils constants. Every call goes through
 * start(), which adds FLAG_ACTIVITY_NEW_TASK when the given context is not an Activity, so any
 * method may be called with the application context. The web screens differ only in class and
 * extras, and every web method puts the URL under SPUtils.SP_URL.
 */
package com.example.lanct_unicom_health.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.ui.activity.AboutUsActivity
import com.example.lanct_unicom_health.ui.activity.AdvisoryOrderActivity
import com.example.lanct_unicom_health.ui.activity.CenterActivity
import com.example.lanct_unicom_health.ui.activity.FaceIDActivity
import com.example.lanct_unicom_health.ui.activity.LoginAndRegisterActivity
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity
import com.example.lanct_unicom_health.ui.web.ImmersionWebViewActivity
import com.example.lanct_unicom_health.ui.web.SubEntryWebViewActivity
import com.example.lanct_unicom_health.ui.web.YZLocationCommonWebActivity
import com.example.lanct_unicom_health.ui.web.YZWJWCommonWebActivity
import com.example.lib_network.util.SPUtils

/** 页面跳转：every screen start with the extras its target reads. */
object OpenActivityUtils {
    /**
     * The splash screen opens this when no token is stored.
     */
    fun startLoginAc(context: Context) {
        start(context, Intent(context, LoginAndRegisterActivity::class.java))
    }

    /**
     * Opened from the splash screen when a token is stored, and from SMSFragment after IM login
     * succeeds.
     */
    fun startMainAc(context: Context) {
        start(context, Intent(context, MainActivity::class.java))
    }

    fun startFaceIDAc(context: Context) {
        start(context, Intent(context, FaceIDActivity::class.java))
    }

    fun startAboutAc(context: Context) {
        start(context, Intent(context, AboutUsActivity::class.java))
    }

    fun startCenterAc(context: Context) {
        start(context, Intent(context, CenterActivity::class.java))
    }

    fun startOrder(context: Context) {
        start(context, Intent(context, AdvisoryOrderActivity::class.java))
    }

    /** A web page with the plain web screen. */
    fun startH5tAc(context: Context, url: String?) {
        // The splash screen opens the privacy and service pages through this method.
        start(context, Intent(context, CommonWebViewActivity::class.java).putExtra(SPUtils.SP_URL, url))
    }

    /** A page that colours the status bar with titleColor; type "top" shows the title bar. */
    fun startImmersionWBAC(context: Context, url: String, titleColor: String, type: String,
                           title: String?, webViewEffect: String?, screenType: String?) {
        // All six values go in as String extras; title, webViewEffect and screenType may be null,
        // in which case the extra holds null.
        start(context, Intent(context, ImmersionWebViewActivity::class.java)
            .putExtra(SPUtils.SP_URL, url)
            .putExtra(SPUtils.SP_TITLE_COLOR, titleColor)
            .putExtra(SPUtils.SP_TITLE_TYPE, type)
            .putExtra(SPUtils.SP_TITLE_TITLE, title)
            .putExtra(SPUtils.SP_WEB_VIEW_EFFECT, webViewEffect)
            .putExtra(SPUtils.SP_SCREEN_TYPE, screenType))
    }

    fun startSubH5tAc(context: Context, url: String?) {
        // Opens the same screen as the four-argument form but puts no forwardType or forwardFlag
        // extras.
        start(context, Intent(context, SubEntryWebViewActivity::class.java).putExtra(SPUtils.SP_URL, url))
    }

    /** A mini program page: launchType is the screen's forwardType, isLocal its forwardFlag. */
    fun startSubH5tAc(context: Context, url: String?, launchType: Int, isLocal: Int) {
        // These two Int extras use plain string keys rather than SPUtils constants, so the target
        // must read exactly "forwardType" and "forwardFlag".
        start(context, Intent(context, SubEntryWebViewActivity::class.java)
            .putExtra(SPUtils.SP_URL, url)
            .putExtra("forwardType", launchType)
            .putExtra("forwardFlag", isLocal))
    }

    /** A page that gets the phone's location; a title shows the title bar. */
    fun startYZH5LocationtAc(context: Context, url: String?) {
        start(context, Intent(context, YZLocationCommonWebActivity::class.java).putExtra(SPUtils.SP_URL, url))
    }

    /**
     * Adds the title under SP_TITLE_TITLE; the two-argument form puts no title extra.
     */
    fun startYZH5LocationtAc(context: Context, url: String?, title: String) {
        start(context, Intent(context, YZLocationCommonWebActivity::class.java)
            .putExtra(SPUtils.SP_URL, url)
            .putExtra(SPUtils.SP_TITLE_TITLE, title))
    }

    fun startYZWJWH5tAc(context: Context, url: String?) {
        start(context, Intent(context, YZWJWCommonWebActivity::class.java).putExtra(SPUtils.SP_URL, url))
    }

    private fun start(context: Context, intent: Intent) {
        // Outside an activity (application context) a new task is needed.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
