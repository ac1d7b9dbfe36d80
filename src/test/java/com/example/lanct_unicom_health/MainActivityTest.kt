/*
 * Robolectric tests of MainActivity built on ApiServerTest's login and launch helpers. Each test
 * opens the screen through startMain, and closeMain destroys it afterwards. updateOffered is how a
 * test waits for a version check: it drains started intents until one names UpdateDialogActivity.
 * A test that expects two checks must therefore call it once per check.
 */
package com.example.lanct_unicom_health

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.Button
import com.example.lanct_unicom_health.dialog.HomeTipDialog
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lanct_unicom_health.ui.fragment.DoctorFragment
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lanct_unicom_health.widget.ScaleTextView
import com.example.lib_network.bean.UpdataBean
import com.example.lib_network.rx.RxManager
import com.example.lib_network.util.SPUtils
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The main screen of a logged-in patient: tabs, version check, first-show tip, leaving. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ApiServerTest() {

    /**
     * tipSeen is stored under IS_HOME_FIRST before the screen opens. True, the default, means the
     * first-show tip was already seen; only the countdown test passes false to get the dialog.
     */
    private fun startMain(tipSeen: Boolean = true): MainActivity {
        login("13900000201")
        SPUtils.put(SPUtils.IS_HOME_FIRST, tipSeen)
        openMain<HomeFragment>()
        return main.get()
    }

    /** Its fragments leave the event bus and the IM observers, so later tests don't hear them. */
    @After
    fun closeMain() {
        main.destroy()
    }

    /** The next update screen the version check opens. */
    private fun updateOffered(): Intent {
        var offer: Intent? = null
        // Each pass takes every intent started so far, stopping when started() returns null, and
        // drops the ones that are not the update screen. The match is kept in offer because the
        // lambda can only answer true or false.
        await {
            generateSequence { started() }.firstOrNull { it.component?.className?.endsWith(".UpdateDialogActivity") == true }
                ?.also { offer = it } != null
        }
        return offer!!
    }

    @Test
    fun tabsSwitchFragmentsAndEachTapChecksVersion() {
        val main = startMain()
        // Consuming the opening check here means the check read later must come from the tab tap.
        updateOffered() // the check on opening
        val doctors = main.findViewById<ScaleTextView>(R.id.scale_thr)
        doctors.performClick()
        // Runs the posted fragment transaction and click work before the states are read.
        shadowOf(getMainLooper()).idle()
        assertTrue(doctors.isSelected)
        assertFalse(main.findViewById<ScaleTextView>(R.id.scale_one).isSelected)
        val fragments = main.supportFragmentManager.fragments
        // Switching tabs hides the previous fragment rather than removing it, so both stay in the
        // manager.
        assertFalse(fragments.first { it is DoctorFragment }.isHidden)
        assertTrue(fragments.first { it is HomeFragment }.isHidden)

        val update = Gson().fromJson(updateOffered().getStringExtra("up_dialog_data"), UpdataBean::class.java)
        assertEquals(1, update.isUpdate) // 2.3.7 runs, 2.4.0 is out
        assertTrue(update.downLink.endsWith("/patient-api/app/download/app-2.4.0.apk"))
    }

    @Test
    fun recreatedMainShowsOneSetOfTabs() {
        startMain()
        main.recreate() // a rotation: the fragments come back from the saved state
        shadowOf(getMainLooper()).idle()
        val fragments = main.get().supportFragmentManager.fragments
        // A recreated activity that added a fresh HomeFragment next to the restored one would
        // count 2 here.
        assertEquals(1, fragments.count { it is HomeFragment })
        main.get().findViewById<ScaleTextView>(R.id.scale_thr).performClick()
        shadowOf(getMainLooper()).idle()
        // all holds for however many HomeFragments exist, so every copy must be hidden after the
        // switch.
        assertTrue(main.get().supportFragmentManager.fragments.filter { it is HomeFragment }.all { it.isHidden })
    }

    @Test
    fun firstShowTipCanBeClosedOnlyAfterCountdown() {
        startMain(tipSeen = false)
        val tip = ShadowDialog.getShownDialogs().first { it is HomeTipDialog }
        val ok = tip.findViewById<Button>(R.id.sms_btn_sure)
        assertFalse(ok.isEnabled)
        // Advancing the looper clock by five seconds runs the countdown's timed steps; before that
        // the button stays disabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(ok.isEnabled)
        assertEquals("确定", ok.text.toString())
        ok.performClick()
        assertFalse(tip.isShowing)
        assertTrue(SPUtils.getBoolean(SPUtils.IS_HOME_FIRST))
    }

    @Test
    fun backTwiceExits() {
        val main = startMain()
        main.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        // After one press only the toast shows. The clock is not advanced, so the second press
        // follows at once.
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun closedMainEventClosesIt() {
        val main = startMain()
        RxManager().post("closed_main", "closed_main") // as the login screen does
        shadowOf(getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }
}
