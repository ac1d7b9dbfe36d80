/*
 * Opens each web-view screen the way OpenActivityUtils starts it, then drives the page's
 * JavaScript bridge and WebView clients directly. It checks which URL each screen loads, which
 * javascript: callback the bridge writes back and which screen or system intent it starts. The
 * server and login come from ApiServerTest, and the @Before here resets them as well. Every start
 * is read through next, which waits for the next started intent and skips the update prompt, and
 * open turns that intent into a live activity. choose plays a page's file input, uploadTwo plays a
 * two-photo upload, and weChatPays delivers a payment answer through the WeChat SDK's message
 * channel.
 */
package com.example.lanct_unicom_health.ui.web

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.base.Protocols
import com.example.lib_network.bean.CallBackBean
import com.example.lib_network.rx.RxManager
import com.example.lib_network.util.SPUtils
import com.google.gson.Gson
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The H5 screens, each opened as the app opens it, and the page bridge called as a page's script calls it. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest : ApiServerTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The base URL every test opens; tests add suffixes to it to tell later loads apart.
     */
    private val page = "https://h5.health.example/#/page"

    @Before
    fun loggedIn() {
        SPUtils.mEdit.clear().commit()
        // FileProvider keeps the folders of the first test that used it; this test's are elsewhere
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // Runs after the clear, so the stored token and pay_id belong to this number.
        login("13900000021")
    }

    @Test
    fun commonAndImmersionPagesUploadPhotosAndCallBackOnceWithAllUrls() {
        OpenActivityUtils.startH5tAc(app, page)
        // startH5tAc starts the screen from the application context; next() picks up that intent
        // and open() builds the activity.
        val common = open(next().intent)
        assertEquals(page, shadowOf(common.web).lastLoadedUrl)
        val picked = photo()
        // A single picked photo comes back as the first Uri of the page's answer.
        assertEquals(picked, choose(common, false, Activity.RESULT_OK, Intent().setData(picked))!![0])
        assertNull(choose(common, false, Activity.RESULT_CANCELED, null)) // cancelled: an empty answer
        // Without storage and camera permission, uploadFile only shows a toast.
        common.js.uploadFile("""{"fileNum":2,"callBack":"onUp"}""")
        assertEquals("请先给予相应的权限", ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
        val urls = uploadTwo(common)
        // Saving the first uploaded URL ends in an insert into the external images table, which
        // the shadow content resolver records.
        common.js.savePicture("""{"url":"${urls[0]}"}""") // the uploaded picture goes to the gallery
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            shadowOf(app.contentResolver).insertStatements[0].uri)

        // Resets the fast-click timestamps before pushNewWindow.
        unguard()
        common.js.pushNewWindow("""{"url":"${page}2","titleColor":"#05A3FF","type":"top","isClosePrev":"1",
            "title":"报告","webViewEffect":"adv","screenType":"Horizontal"}""")
        // Each JSON key shows on the new screen: type top shows the title bar with its title,
        // webViewEffect adv shows iv_brow, and screenType Horizontal requests landscape.
        val immersion = open(next().intent)
        assertTrue(common.isFinishing) // isClosePrev 1: the page that opened it closes
        assertEquals(page + "2", shadowOf(immersion.web).lastLoadedUrl)
        assertEquals(View.VISIBLE, immersion.findViewById<View>(R.id.ll_title_back_bg).visibility)
        assertEquals("报告", immersion.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(View.VISIBLE, immersion.findViewById<View>(R.id.iv_brow).visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, immersion.requestedOrientation)
        uploadTwo(immersion)
        assertEquals(picked, choose(immersion, false, Activity.RESULT_OK, Intent().setData(picked))!![0])
        assertNull(choose(immersion, false, Activity.RESULT_CANCELED, null))
    }

    /** Picks two photos for the page; the page gets one callback with both uploaded files' addresses. */
    private fun uploadTwo(page: Activity): List<String> {
        page.js.uploadFile("""{"fileNum":2,"callBack":"onUp"}""")
        val pick = next()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // An empty label plus one added item gives ClipData with two photos, the multi-select form
        // of the picker's answer.
        val clip = ClipData.newRawUri("", photo()).apply { addItem(ClipData.Item(photo())) }
        // receiveResult hands the result to the activity as the answer to the intent it started.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // The upload is asynchronous; the bridge answers by loading a javascript:onUp(...) call
        // into the WebView.
        await { shadowOf(page.web).lastLoadedUrl.startsWith("javascript:onUp(") }
        val urls = callBack(shadowOf(page.web).lastLoadedUrl).urlPath!!.split(",")
        assertEquals(2, urls.size)
        // Each address must be the local server's /files path with a numeric name; the address
        // itself is the failure message.
        urls.forEach { assertTrue(it, it.matches(Regex("http://localhost:\\d+/files/\\d+"))) }
        return urls
    }

    @Test
    fun bridgeCallsOnACommonPage() {
        OpenActivityUtils.startH5tAc(app, page)
        val screen = open(next().intent)
        val web = screen.web
        val js = screen.js

        js.getUserData("""{"callBack":"onUser"}""")
        // getUserData writes a javascript:onUser(...) call whose JSON carries the logged-in token.
        val user = callBack(shadowOf(web).lastLoadedUrl)
        assertEquals(SPUtils.getString("token"), user.token)
        assertEquals("321000", user.cityCode)

        // setStatusData stores the value string, and getStatusData returns it unquoted as the
        // callback's argument, so a JSON object value arrives as an object.
        js.setStatusData("""{"key":"draft","value":"{\"step\":2}"}""")
        js.getStatusData("""{"key":"draft","callBack":"onState"}""")
        assertEquals("""javascript:onState({"step":2})""", shadowOf(web).lastLoadedUrl)
        val payId = SPUtils.getString("pay_id")
        // The page's pay_id key is kept apart from the login's pay_id preference: the page reads
        // back 7 while the preference keeps the user id.
        js.setStatusData("""{"key":"pay_id","value":"7"}""") // the page's own "pay_id", not the user's
        js.getStatusData("""{"key":"pay_id","callBack":"onState"}""")
        assertEquals("javascript:onState(7)", shadowOf(web).lastLoadedUrl)
        assertEquals(payId, SPUtils.getString("pay_id"))

        js.textCopy("""{"copyContent":"DD2024"}""")
        assertEquals("DD2024", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        js.getFamilyInfo("""{"name":"王五"}""")
        assertEquals("""{"name":"王五"}""", Protocols.FAMILY_INFO)
        js.goToCall("""{"tel":"12320"}""")
        // goToCall starts an intent whose data is a tel: Uri of the number.
        assertEquals(Uri.parse("tel:12320"), next().intent.data)

        web.loadUrl("$page/elsewhere")
        // refreshWeb returns to the opening URL, not the last one loaded; idle() runs what it left
        // on the main looper before the check.
        js.refreshWeb(null)
        shadowOf(getMainLooper()).idle()
        assertEquals(page, shadowOf(web).lastLoadedUrl) // back to the page it was opened with

        js.payData("""{"callBack":"onPay","payChannel":"WXPAY","data":{}}""")
        assertEquals("请先安装微信APP", ShadowToast.getTextOfLatestToast())
        // Even with no WeChat installed, the answer still reaches the page through the pay entry
        // screen.
        weChatPays(-2) // WeChat answers: cancelled; the page is refreshed and stays
        await { shadowOf(web).lastLoadedUrl.startsWith("javascript:onPay(") }
        assertFalse(screen.isFinishing)
        // Reloading the page makes the next javascript:onPay load distinguishable. Otherwise the
        // wait below would pass at once on the previous callback.
        web.loadUrl(page)
        val alipay = """{"callBack":"onPay","payChannel":"ALIPAY","data":{"orderInfo":"o=1"}}"""
        js.payData(alipay)
        assertEquals("请先安装支付宝APP", ShadowToast.getTextOfLatestToast())
        // Installing a package under that name lets the second ALIPAY call go ahead; with no real
        // payment the page still gets an onPay callback.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        js.payData(alipay)
        await { shadowOf(web).lastLoadedUrl.startsWith("javascript:onPay(") } // unpaid: the page is refreshed

        js.newLogin("""{"callBack":"onLogin"}""")
        // newLogin starts the login screen; posting from_login_finish on the RxManager bus then
        // makes the bridge call onLogin.
        assertTrue(next().intent.component!!.className.endsWith("LoginAndRegisterActivity"))
        RxManager().post("from_login_finish", "from_login_finish")
        await { shadowOf(web).lastLoadedUrl.startsWith("javascript:onLogin(") }

        unguard()
        js.getDialogPayData("""{"type":"0"}""")
        // getDialogPayData passes its JSON through unchanged in the pay_data_list extra.
        assertEquals("""{"type":"0"}""", next().intent.getStringExtra("pay_data_list"))
        unguard()
        js.goConsultPage("""{"accId":"doc102","doctorId":"102","hospitalId":1,"doctorAvatar":"a.png"}""")
        // goConsultPage stores hospitalId_doctorId under the accId key: hospitalId 1 and doctorId
        // 102 under doc102 give 1_102. It then starts the session screen and closes the page.
        assertEquals("1_102", SPUtils.getString("doc102"))
        assertTrue(next().intent.component!!.className.endsWith("SessionActivity"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bridgeCallsThatReachTheServer() {
        OpenActivityUtils.startH5tAc(app, page)
        val screen = open(next().intent)
        // The server does not know id 9, and the toast is awaited since the answer is
        // asynchronous.
        screen.js.gotoMiniProgram("""{"id":9}""")
        toast("未找到该小程序")
        unguard()
        // Id 1 is known, so its link opens in a sub-entry page through the url extra.
        screen.js.gotoMiniProgram("""{"id":1}""")
        val sub = next().intent
        assertEquals("https://h5.health.example/#/hospital/1", sub.getStringExtra("url"))
        val subPage = open(sub)
        assertEquals(sub.getStringExtra("url"), shadowOf(subPage.web).lastLoadedUrl)
        val picked = photo()
        assertEquals(picked, choose(subPage, false, Activity.RESULT_OK, Intent().setData(picked))!![0])
        assertNull(choose(subPage, false, Activity.RESULT_CANCELED, null))
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
        uploadTwo(subPage)
        // For a weixin: link the sub-entry screen finishes at once and an ACTION_VIEW intent
        // follows; next() returns them in start order.
        OpenActivityUtils.startSubH5tAc(app, "weixin://dl/business", 0, 0) // not a web page: the system opens it
        assertTrue(open(next().intent).isFinishing)
        assertEquals(Intent.ACTION_VIEW, next().intent.action)

        // An unknown id only shows a toast; a known one shows the success toast and closes the
        // screen.
        screen.js.addMyDoctor("""{"id":"999"}""")
        toast("医生不存在")
        screen.js.addMyDoctor("""{"id":"102"}""")
        toast("添加成功")
        assertTrue(screen.isFinishing)

        subPage.js.payData("""{"callBack":"onPay","payChannel":"WXPAY","data":{}}""")
        weChatPays(0) // paid: the page is refreshed and closes
        // The wait is on the screen finishing, and by then the onPay load has already happened.
        await { subPage.isFinishing }
        assertTrue(shadowOf(subPage.web).lastLoadedUrl.startsWith("javascript:onPay("))
    }

    /** WeChat's answer to a payment, handed to the app's pay entry the way WeChat hands it. */
    private fun weChatPays(errCode: Int) {
        val answer = Bundle().apply {
            // toBundle writes the PayResp fields into the bundle in the SDK's format.
            PayResp().also { it.errCode = errCode }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        // send starts the named pay entry activity with the bundle, and next() then picks it up.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "${app.packageName}.wxapi.WXPayEntryActivity"
            bundle = answer
            content = ""
        })
        // The pay entry screen finishes once it has handled the answer.
        assertTrue(open(next().intent).isFinishing)
    }

    @Test
    fun appointmentPageShowsTitleOnlyOnTheHospitalList() {
        OpenActivityUtils.startYZWJWH5tAc(app, page)
        val screen = open(next().intent)
        val web = screen.web
        val title = screen.findViewById<View>(R.id.ll_title_back_bg)
        assertEquals(View.VISIBLE, title.visibility)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "hospital://B/1")
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "$page/doctor")
        assertEquals(View.GONE, title.visibility)
        // An exact outside address; the title bar shows only when this URL loads.
        val list = "http://www.jsyz12320.cn/jkyz/static/yz/selectHospitalList.html"
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, list)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(list, shadowOf(web).lastLoadedUrl)
        // The screen's own showPhoto starts its picker for two photos, and the chooser's answer
        // carries both clip items.
        val two = Intent().apply { clipData = ClipData.newRawUri("", photo()).apply { addItem(ClipData.Item(photo())) } }
        assertEquals(2, choose(screen, false, Activity.RESULT_OK, two) {
            (screen as YZWJWCommonWebActivity).showPhoto(2, "EXAMINATION_REPORT", "onUp") }!!.size)
    }

    @Test
    fun containersLoadLinksAsWrittenPassOtherKeysAndReleaseTheWebView() {
        // %26 and %3D are an encoded & and =; decoding them would change what the query means.
        val link = "$page?q=a%26b%3D1"
        val screens = listOf(CommonWebViewActivity::class.java, ImmersionWebViewActivity::class.java,
            SubEntryWebViewActivity::class.java, YYLocationCommonWebActivity::class.java,
            YZLocationCommonWebActivity::class.java, YZPRECommonWebActivity::class.java).associateWith {
            // Built directly with the url extra instead of through OpenActivityUtils; setup()
            // creates and resumes each one.
            Robolectric.buildActivity(it, Intent(app, it).putExtra("url", page)).setup()
        }
        screens.forEach { (type, screen) ->
            val web = screen.get().web
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
            // The class's simple name is the failure message, so a failing container is named.
            assertEquals(type.simpleName, link, shadowOf(web).lastLoadedUrl)
        }
        for (type in listOf(CommonWebViewActivity::class.java, ImmersionWebViewActivity::class.java, YYLocationCommonWebActivity::class.java)) {
            val volume = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)
            // onKeyDown returning false leaves the key to the system.
            assertFalse(type.simpleName, screens[type]!!.get().onKeyDown(volume.keyCode, volume)) // the system's
        }
        // checkActivities(true) makes starting an intent with no matching activity throw, as on a
        // device.
        shadowOf(app).checkActivities(true) // no app here opens a WeChat link: the page stays
        for (type in listOf(CommonWebViewActivity::class.java, SubEntryWebViewActivity::class.java)) {
            val web = screens[type]!!.get().web
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://dl/business")
            assertFalse(screens[type]!!.get().isFinishing)
        }
        for (type in listOf(CommonWebViewActivity::class.java, YYLocationCommonWebActivity::class.java)) {
            val web = screens[type]!!.get().web
            // destroy() runs onDestroy, and the shadow records whether the WebView's destroy() was
            // called.
            screens[type]!!.destroy()
            assertTrue(type.simpleName, shadowOf(web).wasDestroyCalled())
        }
    }

    @Test
    fun locationPagesLocateLoadAndAnswerTheFileChooser() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { longitude = 119.41; latitude = 32.39 })
        val picked = photo()
        OpenActivityUtils.startYZH5LocationtAc(app, page, "信用就医")
        val yz = open(next().intent)
        // The longitude is stored as its decimal string.
        assertEquals("119.41", SPUtils.getString("location_longitude"))
        assertEquals(page, shadowOf(yz.web).lastLoadedUrl)
        assertEquals(picked, choose(yz, false, Activity.RESULT_OK, Intent().setData(picked))!![0])
        yz.js.getLocationData("""{"callBack":"onLoc"}""")
        // idle() runs the posted answer before the check; both values arrive as strings.
        shadowOf(getMainLooper()).idle()
        assertEquals("""javascript:onLoc({"longitude":"119.41","latitude":"32.39"})""", shadowOf(yz.web).lastLoadedUrl)

        val yy = open(Intent(app, YYLocationCommonWebActivity::class.java).putExtra("url", page))
        // With capture on, the screen asks for the camera; given null data, it answers with the
        // file it created under its FileProvider authority.
        val photo = choose(yy, true, Activity.RESULT_OK, null) // the camera gives no data, only its file
        assertTrue(photo!![0].toString().startsWith("content://com.example.lanct_unicom_health.fileProvider/"))

        val pre = open(Intent(app, YZPRECommonWebActivity::class.java).putExtra("url", page))
        assertNull(choose(pre, false, Activity.RESULT_CANCELED, null)) // cancelled: an empty answer
    }

    /** The page's input type=file, answered with the given result; what the page receives. */
    private fun choose(page: Activity, capture: Boolean, resultCode: Int, data: Intent?, picker: (() -> Unit)? = null): Array<Uri>? {
        // Starts as an empty array, so a null answer from the screen can be told apart from no
        // answer at all.
        var got: Array<Uri>? = emptyArray()
        // The lambda takes the place of the ValueCallback a WebView would pass, and the params
        // describe a single image input with capture as given.
        shadowOf(page.web).webChromeClient.onShowFileChooser(page.web, { got = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = capture
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        })
        val asked = next().intent
        picker?.invoke() // the screen's own picker answers instead
        // With a picker, the result answers the picker's intent, which is the next start after the
        // chooser's.
        shadowOf(page).receiveResult(if (picker == null) asked else next().intent, resultCode, data)
        return got
    }

    /**
     * Builds and sets up whatever activity class the intent names; asSubclass throws if that class
     * is not an Activity.
     */
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(
        Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private val Activity.web get() = findViewById<WebView>(R.id.webView)

    /**
     * The bridge object the screen registered as javaHandler; the cast fails if it is not a
     * BaseJsInterface.
     */
    private val Activity.js get() = shadowOf(web).getJavascriptInterface("javaHandler") as BaseJsInterface

    /**
     * Takes what lies between the first ( and the last character, so javascript:onUp({...}) gives
     * {...}, and parses it as a CallBackBean.
     */
    private fun callBack(js: String) =
        Gson().fromJson(js.substring(js.indexOf('(') + 1, js.length - 1), CallBackBean::class.java)

    private fun toast(text: String) = await { text == ShadowToast.getTextOfLatestToast() }

    private fun photo(): Uri {
        // A 4 by 4 PNG in a new temp file, so two picks are two different Uris.
        val file = File.createTempFile("photo", ".png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** The next screen the app started, the version check's update prompt aside. */
    private fun next(): IntentForResult {
        var next: IntentForResult? = null
        await {
            // Drains started intents until one is not the update prompt. Update prompts met on the
            // way are dropped, and intents after the found one stay queued.
            next = generateSequence { shadowOf(app).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className?.endsWith("UpdateDialogActivity") != true }
            next != null
        }
        return next!!
    }
}
