/*
 * Tests ChannelIntentFactory, which turns a page code, url and params into a started screen. Each
 * tap first clears the fast-click guard, then reads the one activity it started. Web screens get
 * url plus params as their url extra. An empty url starts nothing and toasts. The doctor-QR url
 * gets a fixed type parameter instead of the given params, and a missing token sends the user to
 * login. The mini-program entry either opens the sub-entry page or hands a link to the system.
 */
package com.example.lanct_unicom_health.ui.factory

import android.app.Activity
import android.content.Intent
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lib_network.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The page router: each page code's screen, the login gate, the QR-code rule, the click guard. */
@RunWith(RobolectricTestRunner::class)
class ChannelIntentFactoryTest : ApiServerTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Prefix for the expected class names.
     */
    private val pkg = "com.example.lanct_unicom_health."

    /** One tap, past the fast-click guard; the screen it starts, or null. */
    private fun tap(code: String, url: String, params: String): Intent? {
        // Without this, a tap soon after the previous one is dropped, as gatesAndGuards shows.
        unguard()
        ChannelIntentFactory.createIntent(app, code, url, params)
        return started()
    }

    @Test
    fun eachPageCodeOpensItsScreen() {
        SPUtils.put("token", "t1")
        // Some codes share a screen: START_WEB and FAMILY_MEMBER both use CommonWebViewActivity,
        // and CLOUD_ORDER and OTHER both use YZLocationCommonWebActivity.
        mapOf("START_WEB" to "ui.web.CommonWebViewActivity", "FAMILY_MEMBER" to "ui.web.CommonWebViewActivity",
            "SUB_ENTRY" to "ui.web.SubEntryWebViewActivity", "MAKE_APPOINTMENT" to "ui.web.YZWJWCommonWebActivity",
            "CLOUD_ORDER" to "ui.web.YZLocationCommonWebActivity", "OTHER" to "ui.web.YZLocationCommonWebActivity",
            "ABOUT_US" to "ui.activity.AboutUsActivity", "BASIC_INFO" to "ui.activity.CenterActivity",
            "MY_ORDER" to "ui.activity.AdvisoryOrderActivity").forEach { (code, screen) ->
            val started = tap(code, "https://h5.health.example/#/p", "?a=1")!!
            // The code is the assertion message, so a failure names its entry.
            assertEquals(code, pkg + screen, started.component!!.className)
            // Web screens get url and params joined, for example the base page followed by "?a=1".
            if (screen.startsWith("ui.web")) assertEquals("https://h5.health.example/#/p?a=1", started.getStringExtra("url"))
        }
        // For OTHER, a url on one particular host sets the title extra to the
        // appointment-registration title.
        assertEquals("预约挂号", tap("OTHER", "https://www.guizhou12320.org.cn/x", "")!!.getStringExtra("sp_title_title"))
    }

    @Test
    fun gatesAndGuards() {
        SPUtils.put("token", "t1")
        // An empty url opens nothing and toasts the coming-soon notice.
        assertNull(tap("START_WEB", "", "?a=1"))
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast())

        val qr = "https://3-0.vendor.example/api/patient_controller/sweepDoctorQrcode?id=7"
        // The doctor-QR url keeps its own query and gains "&type=takeWith"; the given params are
        // dropped.
        assertEquals("$qr&type=takeWith", tap("START_WEB", qr, "&x=1")!!.getStringExtra("url"))

        // There is no unguard here, so this tap comes too soon after the last one and opens
        // nothing.
        ChannelIntentFactory.createIntent(app, "START_WEB", "https://h5.health.example/#/p", "")
        assertNull(started()) // a second tap right after the first

        // Without a token, the same code opens login instead.
        SPUtils.remove("token")
        assertEquals(pkg + "ui.activity.LoginAndRegisterActivity",
            tap("START_WEB", "https://h5.health.example/#/p", "")!!.component!!.className)
    }

    @Test
    fun miniProgramOpensTheSubPageOrTheSystem() {
        // An activity that is only constructed, used as the context for starting screens.
        val page = Robolectric.buildActivity(Activity::class.java).get()
        unguard()
        // Passing 0 here opens SubEntryWebViewActivity, with forwardFlag set to 1.
        ChannelIntentFactory.createMiniProgramIntent(page, "pages/index/index?hospital=2", 0, 1)
        val sub = started()!!
        assertEquals(pkg + "ui.web.SubEntryWebViewActivity", sub.component!!.className)
        assertEquals(1, sub.getIntExtra("forwardFlag", -1))
        unguard()
        // Passing 1 instead hands the link to the system as ACTION_VIEW.
        ChannelIntentFactory.createMiniProgramIntent(page, "weixin://dl/business", 1, 1)
        assertEquals(Intent.ACTION_VIEW, started()!!.action)
    }
}
