/*
 * Tests the app's IM handling under Robolectric with the in-memory ImServer: sign-in from stored
 * credentials at app start, the unread dot on the main screen, the Messages tab's sessions and
 * counts, kick-out to the login screen, and the system-message page's paging and taps. startMain
 * logs a patient in, signs in to IM as "acc_" plus the mobile number and builds MainActivity, so
 * each later deliverMessage or status change reaches that live screen. Views are measured and laid
 * out by hand at 1080 wide before rows are read or dragged, and opened drains launched intents to
 * find a screen by its class name.
 */
package com.netease.nim.uikit.im

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.AlvovanApplication
import com.example.lanct_unicom_health.ui.activity.SystemMessageActivity
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lanct_unicom_health.util.LogoutUtils
import com.example.lib_network.base.Network
import com.example.lib_network.bean.PayDataCreate
import com.example.lib_network.bean.SystemMsgAcBean
import com.example.lib_network.util.SPUtils
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.SessionActivity
import com.netease.nimlib.sdk.ImServer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The IM jobs (issue 5): sign-in at start, the unread dot, kick-out, the Messages tab, system messages. */
@RunWith(RobolectricTestRunner::class)
class ImJobsTest : ApiServerTest() {

    /**
     * ImServer and sumCount are static and outlive a test, so both are cleared before each one; a
     * sumCount left over from an earlier test would break the unread asserts in the Messages-tab
     * test.
     */
    @Before
    fun imServerEmpty() {
        ImServer.reset()
        OpenedMessageFilter.sumCount = 0
    }

    /** The main screen after the patient's login, signed in to IM as the login does. */
    private fun startMain(mobile: String = "13800000001"): MainActivity {
        login(mobile)
        SPUtils.put(SPUtils.IS_HOME_FIRST, true)
        // The IM account is "acc_" plus the mobile number, so the two patients of the Messages-tab
        // test sign in as different accounts.
        NimUIKit.login(LoginInfo("acc_$mobile", "tok"), null)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Takes launched intents in order until one's class name ends with name and returns it.
     * Intents before it are consumed, and null means none matched, which the kick-out test uses to
     * check that only one login screen was opened.
     */
    private fun opened(name: String) = generateSequence { started() }.firstOrNull { it.component?.className?.endsWith(name) == true }

    /**
     * The default height of 20000 lets every row of the lists read here be bound in a single
     * layout pass.
     */
    private fun lay(view: View, height: Int = 20000) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    private fun row(list: RecyclerView, position: Int): View {
        lay(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun appStartSignsInWithStoredAccountButNotWithoutToken() {
        val app = RuntimeEnvironment.getApplication() as AlvovanApplication
        SPUtils.put("is_first", true)
        SPUtils.put("accid", "acc_p1")
        // An empty acctoken with a stored accid must leave IM signed out; the same onCreate signs
        // in once the token is set.
        SPUtils.put("acctoken", "")
        app.onCreate() // no token: no sign-in
        assertNull(ImServer.getAccount())
        SPUtils.put("acctoken", "tok1")
        app.onCreate()
        assertEquals("acc_p1", ImServer.getAccount())
    }

    @Test
    fun messagesTabListsSessionsOpensOneAndTheDotFollows() {
        val main = startMain()
        val dot = main.findViewById<View>(R.id.main_msg)
        val tab = messagesTab(main)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(View.GONE, dot.visibility)

        // Three messages from two doctors give two sessions, doc101 with 2 unread and doc102 with
        // 1, for a total of 3.
        ImServer.deliverMessage("doc101", "您好", null)
        ImServer.deliverMessage("doc102", "请按时服药", null)
        ImServer.deliverMessage("doc101", "复查结果已出", null)
        assertEquals(View.VISIBLE, dot.visibility)
        val list = tab.findViewById<RecyclerView>(R.id.recycle_view)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(2, list.adapter!!.itemCount)
        // associate keeps row order, so keys.indexOf finds doc101's row for the tap below.
        val unread = (0..1).associate { row(list, it).let { r ->
            r.findViewById<TextView>(R.id.tv_name).text.toString() to r.findViewById<TextView>(R.id.tv_unread).text.toString() } }
        assertEquals(mapOf("doc101" to "2", "doc102" to "1"), unread)

        row(list, unread.keys.indexOf("doc101")).performClick()
        val chat = opened("SessionActivity")!!
        assertEquals("doc101", chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT))
        // Showing doc101's session marks its two messages read, so the total falls from 3 to 1,
        // leaving doc102's one.
        Robolectric.buildActivity(SessionActivity::class.java, chat).setup()
        assertEquals(1, OpenedMessageFilter.sumCount) // doc101 read, doc102 not
        ImServer.deliverMessage("doc101", "还在吗", null) // read at once: the session is on screen
        assertEquals(1, OpenedMessageFilter.sumCount)

        tab.findViewById<View>(R.id.tv_system_msg).performClick()
        assertTrue(opened("SystemMessageActivity") != null)

        LogoutUtils.logout() // another patient logs in on this phone: none of the first one's sessions or dot
        val next = startMain("13800000002")
        val nextTab = messagesTab(next)
        assertEquals(View.GONE, next.findViewById<View>(R.id.main_msg).visibility)
        assertEquals(View.VISIBLE, nextTab.findViewById<View>(R.id.tv_empty).visibility)
        ImServer.deliverMessage("doc103", "您好", null)
        // Only doc103's session is listed; the first patient's doc101 and doc102 sessions do not
        // come back after the logout.
        assertEquals(1, nextTab.findViewById<RecyclerView>(R.id.recycle_view).adapter!!.itemCount)
    }

    /**
     * scale_two switches to the Messages tab. The looper is idled so that the fragment transaction
     * has run before the fragment is looked up by its class's simple name.
     */
    private fun messagesTab(main: MainActivity): View {
        main.findViewById<View>(R.id.scale_two).performClick()
        shadowOf(getMainLooper()).idle()
        return main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "IMMessageFragment" }.requireView()
    }

    @Test
    fun dotFollowsMessagesOnAnotherTabAndNotificationRereadsIt() {
        val main = startMain()
        val dot = main.findViewById<View>(R.id.main_msg)
        main.findViewById<View>(R.id.scale_two).performClick() // the Messages tab seen once
        // Going back to the first tab leaves the Messages fragment created but not shown, and the
        // dot must still update.
        main.findViewById<View>(R.id.scale_one).performClick()
        shadowOf(getMainLooper()).idle()
        ImServer.deliverMessage("doc101", "您好", null)
        assertEquals(View.VISIBLE, dot.visibility)
        Robolectric.buildActivity(SessionActivity::class.java, Intent().putExtra(SessionActivity.EXTRA_ACCOUNT, "doc101")).setup()
        assertEquals(View.VISIBLE, dot.visibility) // read, but nothing tells the main screen yet
        // The notification from doc101 is what makes the main screen recount; the dot then hides
        // because no unread message is left.
        ImServer.deliverNotification("doc101", "{}")
        assertEquals(View.GONE, dot.visibility)
    }

    @Test
    fun kickOutLogsOutAndOpensLogin() {
        val main = startMain()
        // A second MainActivity is built and destroyed first; the asserts below then check that
        // the live screen still reacts and that only one login screen opens.
        Robolectric.buildActivity(MainActivity::class.java).setup().destroy() // one closed earlier (logout, login)
        ImServer.setOnlineStatus(StatusCode.NET_BROKEN) // comes back by itself: nothing happens
        assertTrue(!main.isFinishing)
        ImServer.setOnlineStatus(StatusCode.KICKOUT)
        // KICKOUT finishes the live main screen, removes the stored token, opens the login screen
        // and shows the toast.
        assertTrue(main.isFinishing)
        assertNull(SPUtils.getString("token"))
        assertTrue(opened("LoginAndRegisterActivity") != null)
        assertNull(opened("LoginAndRegisterActivity")) // one login screen
        assertEquals("您的账号已在其它设备登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun systemMessagesPageRefreshOpenAndEmpty() {
        login("13900000301")
        val page = Robolectric.buildActivity(SystemMessageActivity::class.java).setup().get()
        val empty = page.findViewById<View>(R.id.ev_empty)
        await { empty.visibility == View.VISIBLE } // nothing yet
        repeat(21) { Network.getInstance().addOrder(PayDataCreate("TWZX")).toBlocking().single() } // a message each
        val list = page.findViewById<RecyclerView>(R.id.recycle_view)
        val refresh = page.findViewById<View>(R.id.rel_refresh)
        // A positive dy pulls down to refresh, which loads a first page of 20 of the 21 messages.
        // A negative dy pushes up to load the rest, and refreshing again goes back to 20 rather
        // than appending.
        drag(refresh, list, 600f)
        await { list.adapter!!.itemCount == 20 }
        drag(refresh, list, -600f)
        await { list.adapter!!.itemCount == 21 }
        drag(refresh, list, 600f)
        await { list.adapter!!.itemCount == 20 }
        assertEquals(View.GONE, empty.visibility)
        assertEquals("订单待支付", row(list, 0).findViewById<TextView>(R.id.tv_msg_title).text.toString())

        unguard()
        row(list, 0).performClick()
        assertTrue(opened("AdvisoryOrderActivity") != null) // targetPageCode MY_ORDER
        // successData replaces the list with this single bean, whose tap shows the expired-order
        // toast instead of opening a page.
        page.successData(listOf(SystemMsgAcBean("N1", "t", "c", "ORDER", "", null, null, 0, 99)))
        unguard()
        row(list, 0).performClick()
        assertEquals("订单已失效", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Sends a down at y 1000, moves to half of dy and then to dy, and an up, all at x 100, to the
     * laid-out refresh layout; a positive dy drags downward and a negative one upward.
     */
    private fun drag(layout: View, list: RecyclerView, dy: Float) {
        lay(layout)
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy,
            MotionEvent.ACTION_UP to dy).forEach { (action, y) ->
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 1000f + y, 0))
        }
    }
}
