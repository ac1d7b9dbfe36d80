/*
 * Checks SplashActivity's first-run privacy gate and where it sends the user next. The store and
 * IM are cleared before each test, so every run starts as a first launch unless the test seeds
 * IS_FIRST and a token. Accepting the privacy dialog sets IS_FIRST, sets up IM and opens login
 * when no token is stored. Declining closes the app. A later run with a token skips the dialog and
 * opens the main screen.
 */
package com.example.lanct_unicom_health.ui.activity

import android.app.Dialog
import android.view.View
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.dialog.PrivacyDialog
import com.example.lib_network.util.SPUtils
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.viewholder.ElePreTextViewHolder
import com.netease.nimlib.sdk.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun clearStore() {
        // commit writes synchronously, so the cleared store is in place before the activity reads
        // it.
        SPUtils.mSP.edit().clear().commit()
        ImServer.reset()
    }

    private fun start() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * The latest dialog, asserted to be the privacy dialog.
     */
    private fun privacyDialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it is PrivacyDialog) }

    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).performClick()

    @Test
    fun firstRunAcceptedOpensLoginWhenNoToken() {
        val splash = start()
        val dialog = privacyDialog()
        // The privacy-policy link opens the common web view, with the policy page as its url
        // extra.
        click(dialog, R.id.tv_privacy_o)
        val page = shadowOf(splash).nextStartedActivity
        assertEquals("com.example.lanct_unicom_health.ui.web.CommonWebViewActivity", page.component!!.className)
        assertEquals("https://health-app.example/#/policy", page.getStringExtra("url"))

        click(dialog, R.id.btn_login)
        // Accepting records that the first run is done.
        assertTrue(SPUtils.getBoolean(SPUtils.IS_FIRST))
        val card = ImServer.deliverMessage("doc1", "[自定义消息]", """{"type":5300,"patientName":"王五"}""") // IM set up in this run
        // The custom attachment's class must be mapped to ElePreTextViewHolder in the IM UI kit.
        assertEquals(ElePreTextViewHolder::class.java, NimUIKit.getMsgItemViewHolder(card.attachment?.javaClass))
        // No token is stored, so the next screen is login.
        assertEquals("com.example.lanct_unicom_health.ui.activity.LoginAndRegisterActivity", shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun declineClosesTheApp() {
        val splash = start()
        click(privacyDialog(), R.id.tv_out)
        assertTrue(splash.isFinishing)
        // Declining starts nothing and leaves IS_FIRST false.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertEquals(false, SPUtils.getBoolean(SPUtils.IS_FIRST))
    }

    @Test
    fun laterRunWithTokenOpensMainWithoutDialog() {
        // An earlier run accepted the terms and left a token.
        SPUtils.put(SPUtils.IS_FIRST, true)
        SPUtils.put(SPUtils.SP_TOKEN, "t-1")
        val splash = start()
        // A later run shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("com.example.lanct_unicom_health.MainActivity", shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
