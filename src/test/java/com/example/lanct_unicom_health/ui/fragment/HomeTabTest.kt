/*
 * Drives the home tab, the city picker, the empty-state view and the hospital list under
 * Robolectric against a local API server, checking what each screen shows and which page or screen
 * a tap starts. ApiServerTest runs before each test: it clears the app's preferences, starts
 * ApiServer on a free port and points the network layer at it through the api.server property. Its
 * login helper then signs a phone number in through the SMS-code and login calls. Tests open
 * MainActivity and pump the main looper with await until the app's asynchronous answers arrive.
 * They read started intents with started or pages, and taps go through tap or unguard so the
 * fast-click guards do not swallow them.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.HomeMultiAdapter
import com.example.lanct_unicom_health.ui.activity.CityActivity
import com.example.lanct_unicom_health.ui.activity.HulianwangYiyuan
import com.example.lanct_unicom_health.widget.EmptyView
import com.example.lib_network.base.Network
import com.example.lib_network.base.Protocols
import com.example.lib_network.bean.LoginReq
import com.example.lib_network.util.NoFastClickUtils
import com.example.lib_network.util.SPUtils
import com.example.server.ApiServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stx.xhb.xbanner.XBanner
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The API server stand-in for one test, and a patient logged in as the app does it. */
open class ApiServerTest {
    /**
     * Created fresh in startServer for each test and stopped in stopServer; its port gives the
     * base URL and its SMS codes let login complete.
     */
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        SPUtils.mEdit.clear().commit() // the app's preferences outlive a test
        // Port 0 lets the system pick a free port, which port() reads back for the base URL.
        server = ApiServer(0)
        // The property is set before resetNetWork, so the reset happens with this test's address
        // already in place.
        System.setProperty("api.server", "http://localhost:${server.port()}")
        Network.resetNetWork()
    }

    @After
    fun stopServer() {
        // Cleared before the server stops, so no later test is left holding an address whose
        // server is gone.
        System.clearProperty("api.server")
        server.stop()
    }

    /**
     * Set by openMain; openHome reads the permission request the activity made, and tests reach
     * the activity through it.
     */
    lateinit var main: ActivityController<MainActivity>

    /** The main screen after login, with its tab fragment of type [F]. */
    inline fun <reified F : BaseFragment> openMain(): F {
        // A static that the page bridge's getFamilyInfo writes; it is emptied before each main
        // screen opens.
        Protocols.FAMILY_INFO = ""
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached by the time the next line looks for them.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The reified type makes the is-check possible at run time; first throws
        // NoSuchElementException if no attached fragment has type F.
        return main.get().supportFragmentManager.fragments.first { it is F } as F
    }

    /**
     * Requests an SMS code, reads back the code the server issued for that number and logs in with
     * it. It then stores token and pay_id in preferences and returns the user id.
     * toBlocking().single() waits for each call and fails if it emits no item or more than one.
     */
    fun login(mobile: String): Int {
        Network.getInstance().getSmsCode(mobile).toBlocking().single()
        val user = Network.getInstance().getLogin(LoginReq(mobile, server.smsCode(mobile), "", "", "", null))
            .toBlocking().single().data!!
        SPUtils.put("token", user.token)
        SPUtils.put("pay_id", user.id.toString())
        return user.id
    }

    /** Runs the main looper (its clock too), where the app's calls answer, until [done]. */
    fun await(done: () -> Boolean) {
        // The limit is 20 seconds of wall-clock time, not looper time.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock 100 ms forward and runs what is due, so delayed
            // posts fire too. Answers from other threads need real time, hence the short sleep
            // between rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    /** Lets the next tap pass the fast-click guards, as a tap a moment later would. */
    fun unguard() {
        // Zeroing both static timestamps makes the last tap look long past; the field names must
        // match NoFastClickUtils, or ReflectionHelpers throws.
        ReflectionHelpers.setStaticField(NoFastClickUtils::class.java, "lastClickTime", 0L)
        ReflectionHelpers.setStaticField(NoFastClickUtils::class.java, "lastOneClickTime", 0L)
    }

    /** A row's tap, past the fast-click guards. */
    fun tap(list: RecyclerView, position: Int) {
        unguard()
        // Measuring and laying out in a 1080 by 5000 box makes the RecyclerView bind holders for
        // its rows. Without it, findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs what the click left on the main looper before the caller checks started activities.
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Each call pops one intent from the shadow application's queue of started activities, or
     * returns null when the queue is empty, so the next call sees the next start.
     */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The addresses of the pages started since the last look. */
    fun pages() = generateSequence { started() }.mapNotNull { it.getStringExtra(SPUtils.SP_URL) }.toList()
}

/**
 * Every test runs with the server and preferences set up by ApiServerTest, and each test logs in a
 * different number.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest : ApiServerTest() {

    /** The home tab; [declined]: the user declines the permissions that the main screen asks for. */
    private fun openHome(declined: Boolean): HomeFragment {
        val home = openMain<HomeFragment>()
        if (declined) {
            // The request the activity made during setup; answering every permission with -1,
            // which is PackageManager.PERMISSION_DENIED, acts as a user who declines them all.
            val ask = shadowOf(main.get()).lastRequestedPermission
            main.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { -1 })
        }
        return home
    }

    private fun rows(home: HomeFragment) = home.requireView().findViewById<RecyclerView>(R.id.home_recycle_view)

    /**
     * Returns the bound item view at that position of the home list, laid out the same way tap
     * does it.
     */
    private fun row(home: HomeFragment, position: Int): View {
        val list = rows(home)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The address that the platform's geocoder finds for the fix. */
    @Implements(Geocoder::class)
    class DuyunGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int) = listOf(Address(Locale.CHINA).apply { locality = "都匀市" })
    }

    /**
     * With location permission granted and a last known GPS fix, the home tab geocodes the fix.
     * Row 0 and sp_user_city then hold the name the app derives from that locality, and the tools,
     * articles and feedback entry each start the expected page.
     */
    @Test
    @Config(shadows = [DuyunGeocoder::class])
    fun feedOfTheLocatedCityOpensToolsArticlesAndFeedback() {
        login("13900000102")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // time = 1 gives the fix a timestamp; the coordinates only have to reach the shadowed
        // geocoder, which ignores them.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 26.26; longitude = 107.52; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val home = openHome(declined = false)
        // Four rows: the header with banner and city at 0, tools at 1 and articles at 3.
        await { rows(home).adapter!!.itemCount == 4 }
        assertEquals("黔南布依族苗族自治州", row(home, 0).findViewById<TextView>(R.id.home_tv_name).text.toString())
        assertEquals("黔南布依族苗族自治州", SPUtils.getString("sp_user_city"))
        val pager = row(home, 0).findViewById<XBanner>(R.id.home_banner).getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        await { pager.getChildAt(0).findViewById<ImageView>(R.id.fl_iv).drawable != null } // the stand-in's picture

        val tools = row(home, 1).findViewById<RecyclerView>(R.id.home_tool_rv)
        assertEquals(4, tools.adapter!!.itemCount)
        // Tool 2 opens an H5 page by URL and tool 0 starts HulianwangYiyuan. started() pops one
        // intent per tap, so each check sees only that tap's start.
        tap(tools, 2)
        assertEquals("https://h5.health.example/#/record", started()!!.getStringExtra(SPUtils.SP_URL))
        tap(tools, 0)
        assertEquals(HulianwangYiyuan::class.java.name, started()!!.component!!.className)
        val news = row(home, 3).findViewById<RecyclerView>(R.id.home_new_rv)
        assertEquals(3, news.adapter!!.itemCount)
        tap(news, 1)
        assertEquals("https://h5.health.example/#/article/2", started()!!.getStringExtra(SPUtils.SP_URL))
        // The home_edit view in the header opens the feedback page by its URL.
        row(home, 0).findViewById<View>(R.id.home_edit).performClick()
        assertEquals("https://app.example/#/feedback", started()!!.getStringExtra(SPUtils.SP_URL))

        // pull to refresh reloads the same four rows, not a second copy of them
        val articles = (rows(home).adapter as HomeMultiAdapter).data[3]
        val refresh = home.requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)
        // A down at y=10, a move to y=900 and an up at y=900 make an 890-pixel pull on the refresh
        // layout, which starts the reload.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            refresh.onTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        }
        // !== compares identity, so the wait ends only once row 3 is a new object. size >= 4
        // avoids an index error while the list is being refilled.
        await { (rows(home).adapter as HomeMultiAdapter).data.let { it.size >= 4 && it[3] !== articles } }
        // The exact count of 4 after the reload shows that refresh replaces the rows instead of
        // appending to them.
        assertEquals(4, rows(home).adapter!!.itemCount)
    }

    @Test
    fun chosenCitySetsTheAreaAndAnEmptyFeedShowsTheEmptyState() {
        login("13900000103")
        val home = openHome(declined = true) // no location: the city falls back to 扬州市
        await { rows(home).adapter!!.itemCount == 4 }
        assertEquals("扬州市", row(home, 0).findViewById<TextView>(R.id.home_tv_name).text.toString())
        row(home, 0).findViewById<View>(R.id.home_tv_name).performClick()
        // The intent the home tab started is reused to build CityActivity, so the activity gets
        // the same extras.
        val choose = started()!!
        assertEquals(CityActivity::class.java.name, choose.component!!.className)

        val areas = ConcurrentLinkedQueue<String>()
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        val empty = HttpServer.create(InetSocketAddress(0), 0) // a server that has no home page for the area
        empty.createContext("/") { call ->
            areas.add(call.requestHeaders.getFirst("area"))
            // Code 0 with null data: an envelope that succeeds but carries nothing.
            val body = """{"code":0,"msg":"","data":null}""".toByteArray()
            call.sendResponseHeaders(200, body.size.toLong())
            call.responseBody.use { it.write(body) }
        }
        empty.start()
        // The reload that follows the city choice is expected to reach this server, and the test
        // asserts the area it sent.
        System.setProperty("api.server", "http://localhost:${empty.address.port}")
        try {
            val city = Robolectric.buildActivity(CityActivity::class.java, choose).setup().get()
            // The first child of CityActivity's content view is taken to be its ListView.
            val list = city.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
            // Clicks position 1 with id 1 and no view; the activity finishes and stores the chosen
            // entry as sp_user_city.
            list.performItemClick(null, 1, 1)
            assertEquals(true, city.isFinishing)
            assertEquals("黔南布依族苗族自治州", SPUtils.getString("sp_user_city"))
            val emptyView = home.requireView().findViewById<View>(R.id.ev_empty)
            await { emptyView.visibility == View.VISIBLE }
            // peek returns the first recorded header, so the first request after the choice must
            // carry this code.
            assertEquals("522700", areas.peek())
            assertEquals("未找到你要的内容", emptyView.findViewById<TextView>(R.id.tv_hint).text.toString())
        } finally {
            // In finally, so the extra server stops without delay even when an assertion fails;
            // stopServer clears the property afterwards.
            empty.stop(0)
        }
    }

    @Test
    fun emptyStateButtonCallsItsListener() {
        var taps = 0
        val empty = EmptyView(RuntimeEnvironment.getApplication())
        empty.setOnClickListener(object : EmptyView.ClickListener { override fun click() { taps++ } })
        empty.setState(EmptyView.NO_NET)
        empty.findViewById<View>(R.id.tv_go_add).performClick()
        assertEquals(1, taps)
    }

    /**
     * Reads the tv text of every row in order, laying the list out again before each lookup.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv).text.toString()
    }

    @Test
    fun hospitalsSearchAsYouTypeClearAndOpen() {
        login("13900000101")
        val page = Robolectric.buildActivity(HulianwangYiyuan::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rv_yiyuan)
        val input = page.findViewById<EditText>(R.id.et_input)
        // The list fills from the server asynchronously, and each filtered result also appears
        // later, hence a wait before every check.
        await { list.adapter!!.itemCount == 3 }
        input.setText("扬州")
        await { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("扬州市第一人民医院", "扬州市妇幼保健院"), names(list))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_icon_clear).visibility)
        input.setText("北京")
        await { page.findViewById<View>(R.id.rl_empty_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        page.findViewById<View>(R.id.iv_icon_clear).performClick()
        // Both conditions sit in one wait, since the list turns visible and refills at different
        // moments.
        await { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 3 }
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_icon_clear).visibility)

        tap(list, 0) // forwardType 1: the hospital's own link
        assertEquals("https://h5.health.example/#/hospital/1", started()!!.getStringExtra(SPUtils.SP_URL))
        tap(list, 1) // a mini program needs WeChat
        assertEquals("请先安装微信程序", ShadowToast.getTextOfLatestToast())
        // Without the com.tencent.mm package the tap only shows a toast and starts nothing.
        assertEquals(null, started())
        // Installing a package under that name is enough for the next tap to go ahead.
        shadowOf(page.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        tap(list, 1)
        // The assertion runs inside the wait on the first intent found, so a wrong URL fails at
        // once instead of timing out; the query part is URL-encoded.
        await { started()?.also { assertEquals("weixin://dl/business/?appid=wx0000000000000002&path=pages/index/index&query=hospital%3D2",
            it.getStringExtra(SPUtils.SP_URL)) } != null }
    }
}
