/*
 * Robolectric tests of the Me tab and the screens under it, run as the seed patient. Before each
 * test, logIn opens the main screen, consumes its version check and every other start, and clears
 * FileProvider's cached folders. Each screen is started with open, which also consumes that
 * screen's own version check, and slow results are waited for with await or value. Orders and the
 * profile are created or read with blocking Network calls against the same local API server, and
 * drain lets calls still in flight land after each test.
 */
package com.example.lanct_unicom_health.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.activity.*
import com.example.lanct_unicom_health.ui.fragment.AdvisoryOrderFragment
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lanct_unicom_health.ui.fragment.MeFragment
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lib_network.base.Network
import com.example.lib_network.bean.*
import com.example.lib_network.util.SPUtils
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** The Me tab and its screens, each run through the app's own code against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest : ApiServerTest() {
    /**
     * The logged-in patient's id. It fills the patient fields of hand-made orders and serves as
     * the filter of the order query.
     */
    private var userId = 0

    @Before
    fun logIn() {
        userId = login("13800000001") // the seed's patient 张三
        // Stored as the profile the app keeps at login; CenterActivity shows the phone and the id
        // number back from here.
        listOf("sp_user_name" to "张三", "user_phone" to "13800000001", "id" to "321002199001011238")
            .forEach { (k, v) -> SPUtils.put(k, v) }
        openMain<HomeFragment>() // the screens below are reached from the main screen, which keeps the family member
        await { started()?.component?.className?.endsWith("UpdateDialogActivity") == true } // it checks the version
        // Each call removes one queued start, so the empty loop empties the queue.
        while (started() != null) Unit // and asks for permissions
        unguard()
        // the provider keeps the folders of the first test's app; each test's app has its own
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @After
    fun drain() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } // calls on their way

    @Test
    fun meTabShowsProfileOpensToolsAndLogsOut() {
        val host = main.get()
        host.findViewById<View>(R.id.scale_flo).performClick()
        // value polls until some start is queued and then takes that first one.
        assertEquals("$PKG.ui.activity.UpdateDialogActivity", value { started() }.component!!.className) // the tab checks the version
        val me = host.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        assertEquals("你好！张三", text(me.findViewById(R.id.me_tv_name)))
        val tools = me.findViewById<RecyclerView>(R.id.me_rv)
        // The tool list loads after the fragment shows, so its four rows are waited for.
        await { tools.adapter!!.itemCount == 4 }
        assertEquals("家庭成员", text(row(tools, 1).findViewById(R.id.me_tv_name)))
        row(tools, 1).performClick()
        // A tool row opens a web screen whose address travels in the SP_URL extra.
        assertEquals("https://h5.health.example/#/family", shadowOf(host).nextStartedActivity.getStringExtra(SPUtils.SP_URL))

        me.findViewById<View>(R.id.me_logout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_clear_cancel).performClick() // changed mind
        assertNull(shadowOf(host).nextStartedActivity)
        me.findViewById<View>(R.id.me_logout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_clear_sure).performClick()
        assertEquals("$PKG.ui.activity.LoginAndRegisterActivity", value { shadowOf(host).nextStartedActivity }.component!!.className)
        // Confirming both starts the login screen and finishes the main screen.
        assertTrue(host.isFinishing)
    }

    @Test
    fun meInfoWithoutToolsKeepsProfileAndALateBackgroundIsDropped() {
        val host = main.get()
        host.findViewById<View>(R.id.scale_flo).performClick()
        // The Me fragment is added on the tab click and may not exist yet, so it is polled for.
        val me = value { host.supportFragmentManager.fragments.firstOrNull { it is MeFragment } as MeFragment? }
        await { me.requireView().findViewById<RecyclerView>(R.id.me_rv).adapter!!.itemCount == 4 } // its own load
        // The response goes straight to the fragment. Its first argument is null, the case of no
        // tools, and its profile picture is served by the local API server.
        me.getInfoMsg(MeInfoResp(null, MeUserInfo("", "张三", "", "170 cm", "60 kg", "B型",
            "http://localhost:${server.port()}/pictures/FFFFFF.png", "")))
        assertEquals("B型", SPUtils.getString("ME_BLOOD")) // no tools configured: the profile is still kept
        host.supportFragmentManager.beginTransaction().remove(me).commitNow() // gone while the background loads
        // No assertion follows: the test passes as long as the picture load that finishes after
        // removal throws nothing during these 100 rounds of 20 ms.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real rendering, as the app's start runs
    fun basicInfoShowsStoredDataSavesPicksAndAvatar() {
        // Both permissions are granted before the screen opens, so its checks for them pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val center = open(CenterActivity::class.java)
        assertEquals("13800000001", text(center.findViewById(R.id.user_show_phone)))
        assertEquals("321002199001011238", text(center.findViewById(R.id.user_cid)))
        center.findViewById<View>(R.id.center_rl).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_pic).performClick()
        val pick = shadowOf(center).nextStartedActivityForResult
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_CANCELED, null) // backed out: nothing sent
        center.findViewById<View>(R.id.center_rl).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_carmea).performClick()
        val camera = shadowOf(center).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // Robolectric runs no camera, so a 40 by 40 JPEG is written to PickPhotoUtil.imagePath
        // before the OK result is delivered.
        PickPhotoUtil.imagePath.outputStream().use {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // The upload and save finish in the background; an empty or null header means they have
        // not yet.
        val avatar = value { SPUtils.getString("user_account_header").takeIf { !it.isNullOrEmpty() } }
        assertEquals("http://localhost:${server.port()}/files/0", avatar) // the first file the server got
        // The server's own profile carries the same address.
        assertEquals(avatar, me().avatar)

        center.findViewById<View>(R.id.center_height).performClick() // the picker opens on 170
        // Submitting without moving the picker saves its default value.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_submit).performClick()
        center.findViewById<View>(R.id.center_blood).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("170 cm", text(center.findViewById(R.id.tv_height)))
        // The blood picker's default is expected to be A型. Both values are saved asynchronously,
        // so they are polled from the server.
        await { me().let { it.stature == "170 cm" && it.blood == "A型" } }
    }

    @Test
    fun aboutShowsVersionClearsCacheAndOpensPages() {
        val about = open(AboutUsActivity::class.java)
        // The version label changes only once the check answers.
        await { text(about.findViewById(R.id.tv_update)) == "发现新版本" }
        about.findViewById<View>(R.id.me_clear_c_left).performClick()
        // Clearing resets the size label to 0M.
        assertEquals("0M", text(about.findViewById(R.id.me_clear_c_left)))
        about.findViewById<View>(R.id.rl_about_update).performClick()
        // The update screen receives the server's newer version, 2.4.0, in its extras.
        assertTrue(value { shadowOf(about).nextStartedActivity }.getStringExtra("up_dialog_data")!!.contains("2.4.0"))
        about.findViewById<View>(R.id.rl_call_phone).performClick()
        assertEquals(Uri.parse("tel:055501000000"), shadowOf(about).nextStartedActivity.data)
        about.findViewById<View>(R.id.rl_about_rule).performClick()
        assertEquals("https://phr-app.health.example/#/agreement",
            shadowOf(about).nextStartedActivity.getStringExtra(SPUtils.SP_URL))
    }

    @Test
    fun myOrdersListPayCancelRefreshMoreAndEmptyTab() {
        // Two orders are placed before the screen opens: TWZX first, then YYFA.
        val twzx = Network.getInstance().addOrder(PayDataCreate("TWZX")).toBlocking().single().data!!
        val yyfa = Network.getInstance().addOrder(PayDataCreate("YYFA")).toBlocking().single().data!!
        val orders = open(AdvisoryOrderActivity::class.java)
        val all = page(orders, 0)
        val list = all.findViewById<RecyclerView>(R.id.recycle_view)
        await { list.adapter!!.itemCount == 2 }
        // Row 0 holds the YYFA order, the one placed last, so the list runs newest first.
        assertEquals(" " + yyfa.orderNo, text(row(list, 0).findViewById(R.id.tv_ad_status)))
        // The 49 price shows with two decimals.
        assertEquals(" 实付金额：¥49.00", text(row(list, 0).findViewById(R.id.tv_refund_money)))
        assertFalse(text(row(list, 0).findViewById(R.id.tv_desc)).contains("null")) // a package order has no doctor
        row(list, 1).findViewById<View>(R.id.tv_play).performClick()
        row(list, 1).findViewById<View>(R.id.tv_play).performClick() // a second tap opens nothing more
        // There were two taps, but only one start is queued: this one is the TWZX checkout, and
        // nothing follows it.
        assertEquals(twzx.checkoutUrl, shadowOf(orders).nextStartedActivity.getStringExtra(SPUtils.SP_URL))
        assertNull(shadowOf(orders).nextStartedActivity)

        row(list, 1).findViewById<View>(R.id.tv_delete_order).performClick()
        unguard()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // The cancel is confirmed through a dialog and answered by the server, so the new status
        // is waited for.
        await { text(row(list, 1).findViewById(R.id.tv_play_status)) == "已取消" }
        assertEquals(View.GONE, row(list, 1).findViewById<View>(R.id.tv_play).visibility)

        // Nineteen more make 21 orders. A page holds 20, so a refresh shows 20 and loading more
        // adds the 21st.
        repeat(19) { Network.getInstance().addOrder(PayDataCreate("TWZX")).toBlocking().single() }
        drag(all.findViewById(R.id.srl_refresh), 400f) // pull to refresh: the first 20 of 21
        await { list.adapter!!.itemCount == 20 }
        drag(all.findViewById(R.id.srl_refresh), -400f) // pull up: the next page is added
        await { list.adapter!!.itemCount == 21 }
        // Index 20, the last row, is the oldest order, the TWZX placed first.
        assertEquals(" " + twzx.orderNo, text(row(list, 20).findViewById(R.id.tv_ad_status)))
        val shown = orders.supportFragmentManager.fragments.first { it.view == all }
        orders.supportFragmentManager.beginTransaction().hide(shown).commitNow()
        orders.supportFragmentManager.beginTransaction().show(shown).commitNow()
        // Hiding and showing the page reloads page 1 from scratch: 20 rows, not 21 kept or 41
        // stacked.
        await { list.adapter!!.itemCount == 20 } // shown again: page 1 anew, no page added twice

        orders.findViewById<ViewPager>(R.id.view_pager).currentItem = 4 // 已完成: none yet
        val done = page(orders, 4)
        await { text(done.findViewById(R.id.tv_hint)) == "暂无订单记录" }
        // The empty view shows together with the hint.
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.ev_empty).visibility)
    }

    @Test
    fun consultingOrderOpensTheDoctorChat() {
        val orders = open(AdvisoryOrderActivity::class.java)
        val all = page(orders, 0)
        await { text(all.findViewById(R.id.tv_hint)) == "暂无订单记录" }
        // The fragment is handed a made-up order directly. The doctor account acc_doc_34 and the
        // numbers 12 and 34 in it are what the click reads.
        val fragment = orders.supportFragmentManager.fragments.first { it.view == all } as AdvisoryOrderFragment
        val order = OrderIdInfoItem2(1, "N1", 12, "", 3, "", 34, "李医生",
            "", "", "acc_doc_34", userId, userId, "", "", 1, "", "", 1, "", 2, 2, "问诊中", 20.0, "", 0, 0, "", "", "", "",
            "", "", userId, "")
        fragment.advisoryOrderSuccess(OrderIdInfo2(1, 1, listOf(order)))
        row(all.findViewById(R.id.recycle_view), 0).findViewById<View>(R.id.tv_advisory).performClick()
        // The click stores the order's 12 and 34, joined by an underscore, under the doctor's
        // account key, and then opens the chat for that account.
        assertEquals("12_34", SPUtils.getString("acc_doc_34"))
        assertEquals("acc_doc_34", shadowOf(orders).nextStartedActivity.getStringExtra("account"))
        fragment.advisoryOrderSuccess(OrderIdInfo2(1, 1, listOf(order.copy(payPrice = null)))) // the row bound again
        // A null pay price binds as empty text, not the word null.
        assertEquals("", text(row(all.findViewById(R.id.recycle_view), 0).findViewById(R.id.tv_refund_money)))
    }

    @Test
    fun servicePackageIsChosenAndOrdered() {
        val goods = listOf(AlvovanPriceResp("9.9", "元", "", "医生图文解答", "图文咨询", "TWZX"),
            AlvovanPriceResp("49.0", "元", "", "医生定制方案", "定制用药方案", "YYFA"))
        val sheet = open(AlvovanBottomSeverActivity::class.java, Intent().putExtra("pay_data_list",
            Gson().toJson(AlvovanPriceRe(goods, "0"))))
        val confirm = sheet.findViewById<TextView>(R.id.btn_confirm)
        // The sheet opens with the second item's price, the 49.0 package, on the button.
        assertEquals("¥49.0  确认支付", text(confirm))
        row(sheet.findViewById(R.id.price_recycler_view), 0).findViewById<View>(R.id.rl_root).performClick()
        assertEquals("¥9.9  确认支付", text(confirm))
        val other = row(sheet.findViewById(R.id.price_recycler_view), 1)
        assertTrue(other.findViewById<View>(R.id.tv_name_price).left > other.width / 2) // the price at the row's end
        confirm.performClick()
        confirm.performClick() // a double tap orders once
        val checkout = value { shadowOf(sheet).nextStartedActivity }
        val placed = Network.getInstance().getOrderReq2("https://3-0.clinic.example/api/order/patientOrderList",
            OrderVoReq2(1, 10, null, userId)).toBlocking().single().data!!.list!!.single()
        assertEquals("图文咨询", placed.businessTypeName)
        assertEquals(placed.checkoutUrl, checkout.getStringExtra(SPUtils.SP_URL))
        assertEquals(placed.orderNo, SPUtils.getString("sp_order_no"))
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun feedbackAndLicenceScreensOpenByIntent() {
        assertEquals("用户反馈", text(open(UserFeedBackActivity::class.java).toolbar_title))
        // The licence address is stored before the screen opens; the picture comes from the local
        // API server.
        SPUtils.put("BUSINESS_LICENSE_URL", "http://localhost:${server.port()}/pictures/FFFFFF.png")
        val licence = open(ImageBigActivity::class.java)
        assertEquals("营业执照", text(licence.toolbar_title))
        await { licence.findViewById<ImageView>(R.id.iv_img).drawable != null }
    }

    /** Starts a screen; each one's creation first checks the version and offers the seed's newer one. */
    private fun <A : Activity> open(type: Class<A>, intent: Intent = Intent()): A {
        // setClass points the supplied intent, extras and all, at the screen being built.
        val activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()
        assertEquals("$PKG.ui.activity.UpdateDialogActivity", value { shadowOf(activity).nextStartedActivity }.component!!.className)
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit // the same start, as kept for results
        return activity
    }

    /**
     * Reads the profile from the server synchronously; if either part is missing, !! throws.
     */
    private fun me() = Network.getInstance().getInfo().toBlocking().single().data!!.userBaseInfoResponse!!

    private fun text(view: TextView) = view.text.toString()

    /**
     * Fragments are told apart by their position argument, which is kept as a string. This waits
     * until that page exists and has a view.
     */
    private fun page(activity: AppCompatActivity, position: Int): View = value {
        activity.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("position") == "$position" }?.view
    }

    /** Lays the list out tall enough for every row, so none scrolls out of reach. */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // !! fails if the position has no bound holder, for instance past the adapter's count.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun drag(view: View, dy: Float) {
        // The list is laid out first so the refresh layout has rows to drag.
        row(view.findViewById(R.id.recycle_view), 0)
        // The sequence is DOWN at y 1000, two MOVEs to half and then all of dy, then UP. A
        // positive dy pulls down to refresh and a negative one pulls up to load more, as 400 and
        // -400 do in the order test.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy,
            MotionEvent.ACTION_UP to dy).forEach { (action, y) ->
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 1000f + y, 0))
        }
    }

    /**
     * Repeats answer inside await until it is not null and returns that last value; v carries it
     * out of the condition lambda.
     */
    private fun <T> value(answer: () -> T?): T {
        var v: T? = null
        await { answer().also { v = it } != null }
        return v!!
    }

    private companion object {
        /**
         * Prefix of the app's class names, compared against the components of started intents.
         */
        const val PKG = "com.example.lanct_unicom_health"
    }
}
