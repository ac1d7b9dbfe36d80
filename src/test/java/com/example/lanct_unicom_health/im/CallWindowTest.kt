/*
 * One test walks a minimised audio call from start to end, posting FloatVideoBean events on the
 * default EventBus through post. After each code it checks the activity opened last, notification
 * 999, and views inside FloatVideoWindowService's floating layout. The steps depend on their
 * order: the refused prompt comes first, then the service is made bindable and permission is
 * granted through the settings result. Only after that do the window, drag, tap and team steps
 * work.
 */
package com.example.lanct_unicom_health.im

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.im.server.FloatVideoWindowService
import com.example.lanct_unicom_health.ui.activity.GlobaldialogActivity
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lib_network.util.SPUtils
import com.netease.nim.avchatkit.FloatVideoBean
import com.netease.nim.avchatkit.constant.CallStateEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The minimised call (issue 12): the overlay prompt, the floating window, the way back, the notification. */
@RunWith(RobolectricTestRunner::class)
class CallWindowTest : ApiServerTest() {

    /**
     * Every event carries account doc1 and the AUDIO state; the session type stays null unless one
     * is given.
     */
    private fun post(code: Int, type: SessionTypeEnum? = null) = EventBus.getDefault().post(FloatVideoBean().apply {
        this.code = code
        account = "doc1"
        setmSessionTypeEnum(type)
        callStateEnum = CallStateEnum.AUDIO
    })

    /**
     * Drains all starts queued so far and answers the last one's class name, or null if there are
     * none. Called alone, it clears earlier starts so the next assertion sees only new ones.
     */
    private fun opened(): String? = generateSequence { started() }.lastOrNull()?.component?.className

    /**
     * Each event is stamped now, with down time 0 and no meta state.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun minimisedCallWindowPromptsTimesDragsAndGoesBack() {
        login("13900000401")
        SPUtils.put(SPUtils.IS_HOME_FIRST, true)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val app = RuntimeEnvironment.getApplication()
        val notes = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        opened()

        post(1, SessionTypeEnum.P2P) // no overlay permission yet: the prompt, which the user leaves
        assertEquals(GlobaldialogActivity::class.java.name, opened())
        val left = Robolectric.buildActivity(GlobaldialogActivity::class.java).setup()
        left.get().onBackPressed()
        assertEquals("没有开通相应的权限，暂不支持窗口最小化", ShadowToast.getTextOfLatestToast())
        // The ongoing-call notification is posted even though minimising was refused.
        val note = notes.getNotification(999)
        assertEquals("正在音视频通话中,点击继续", shadowOf(note).contentText)
        assertEquals("com.netease.nim.avchatkit.activity.AVChatActivity",
            shadowOf(note.contentIntent).savedIntent.component!!.className)

        // The service is created here and registered as the binder for its component, so a
        // bindService the app makes afterwards receives this instance. This must happen before the
        // next post.
        val service = Robolectric.buildService(FloatVideoWindowService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FloatVideoWindowService::class.java), service.onBind(null))
        post(1, SessionTypeEnum.P2P) // the prompt again: now the user allows it in the settings
        val allowed = Robolectric.buildActivity(GlobaldialogActivity::class.java).setup()
        val prompt = allowed.get()
        prompt.findViewById<View>(R.id.tv_clear_sure).performClick()
        val settings = shadowOf(prompt).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)
        // Set before the result arrives, so the permission check after the return from settings
        // sees it granted.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(prompt).receiveResult(settings.intent, Activity.RESULT_OK, null)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600)) // code 8, bound, the window set up
        // mFloatingLayout is private, so it is read by reflection.
        val window = ReflectionHelpers.getField<View>(service, "mFloatingLayout")
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.fl_audio).visibility)
        assertEquals(View.GONE, window.findViewById<View>(R.id.fl_video).visibility)
        post(4)
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.smallSizePreviewCoverImg).visibility)
        post(5)
        assertEquals(View.GONE, window.findViewById<View>(R.id.smallSizePreviewCoverImg).visibility)

        // The drag moves 50 px right and 30 px down. x is read first, so going from 100 to 150
        // must add exactly 50 to the window's x.
        val x = (window.layoutParams as WindowManager.LayoutParams).x
        touch(window, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(window, MotionEvent.ACTION_MOVE, 150f, 130f)
        touch(window, MotionEvent.ACTION_UP, 150f, 130f) // a drag, not a tap
        assertEquals(x + 50, (window.layoutParams as WindowManager.LayoutParams).x)
        opened()
        touch(window, MotionEvent.ACTION_DOWN, 150f, 130f)
        // A move of 2 px and 1 px with no MOVE event between counts as a tap.
        touch(window, MotionEvent.ACTION_UP, 152f, 131f) // a tap: back to the call
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("com.netease.nim.avchatkit.activity.AVChatActivity", opened())
        post(1, SessionTypeEnum.Team) // a team call minimised: its way back is the team call screen
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100))
        post(2)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(TeamAVChatActivityForSH::class.java.name, opened())
        listOf(screen, left, allowed).forEach { it.pause().stop() } // in the background: back through the main screen
        post(2)
        // With every activity stopped, the way back is an intent for MainActivity, which this test
        // hands over through newIntent.
        val back = started()!!
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        screen.newIntent(back)
        assertEquals(TeamAVChatActivityForSH::class.java.name, opened())

        post(3) // the call is over
        assertNull(notes.getNotification(999))
        // The connection MainActivity bound with is unbound once the call ends.
        assertTrue(shadowOf(app).unboundServiceConnections.contains(main.mVideoServiceConnection))
    }
}
