/*
 * Drives the login screens under Robolectric: the face form on LoginAndRegisterActivity, reading
 * an ID card from a camera photo, FaceIDActivity handing off to the CaptureActivity3 face check,
 * the phone binding page and the SMS-code tab. Values kept by SPUtils carry the name, ID, referee
 * code, token and phone between screens, so each test seeds them before building an activity and
 * reads them back afterwards. The helpers drain Robolectric's queues of started activities and
 * advance the main looper. Draining consumes intents, so the order of opened and forResult calls
 * decides what a later check can still see. IM sign-in is checked through ImServer, which is reset
 * before each test.
 */
package com.example.lanct_unicom_health.ui.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.dialog.SMSTipDialog
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lanct_unicom_health.ui.fragment.FaceFragment
import com.example.lanct_unicom_health.ui.fragment.SMSFragment
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lib_network.util.SPUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.netease.nimlib.sdk.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Login: the face form, ID-card reading, the face check, phone binding and the SMS-code page. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : ApiServerTest() {
    /**
     * The application, used to grant or check runtime permissions for every activity built in
     * these tests.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Without this reset, a sign-in left by an earlier test could satisfy the accid comparison at
     * the end of a login test.
     */
    @Before
    fun signedOutOfIm() = ImServer.reset()

    /** Whether a screen whose class name ends with [name] was started; others (the update dialog) are passed over. */
    private fun opened(name: String) = generateSequence { started() }.any { it.component?.className?.endsWith(name) == true }

    /** The next screen [from] started for a result that [match]es, others passed over. */
    private fun forResult(from: Activity, match: (Intent) -> Boolean): IntentForResult {
        // Set inside the await condition, so the match seen on the successful poll is the one
        // returned.
        var found: IntentForResult? = null
        // Each poll drains queued for-result starts until one matches or the queue yields null.
        // Intents that do not match are consumed, so a later forResult on the same activity will
        // not see them.
        await { generateSequence { shadowOf(from).nextStartedActivityForResult }.firstOrNull { match(it.intent) }.also { found = it } != null }
        return found!!
    }

    /** The phone binding page that the face check opened. */
    private fun bindPage(check: CaptureActivity3) = forResult(check) { it.component?.className?.endsWith("AlvovanPhoneSeverActivity") == true }

    /**
     * Only the latest toast is compared, so a message that is already on top satisfies the wait at
     * once.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Clicks, then runs every task posted to the main looper, so handler and fragment work
     * triggered by the click finishes before the next assertion.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Runs create, start and resume, then idles the looper so posted fragment and pager work
     * settles.
     */
    private fun loginScreen() = Robolectric.buildActivity(LoginAndRegisterActivity::class.java).setup().get()
        .also { shadowOf(getMainLooper()).idle() }

    /**
     * Returns the root view of the first attached fragment of the given type; requireView throws
     * if that fragment has no view yet.
     */
    private fun LoginAndRegisterActivity.page(type: Class<out Fragment>) =
        supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

    /** The face check for the stored name and ID: camera on, a tap, focus, one frame. */
    private fun faceCheck(name: String, id: String, storage: Boolean = true): CaptureActivity3 {
        // CaptureActivity3 is built after these writes, so it sees this name and ID.
        SPUtils.put("sp_user_name", name)
        SPUtils.put("id", id)
        // Clears any referee code left by an earlier call or test.
        SPUtils.put("SP_USER_CODE_QE", "")
        // When storage is not granted, the check shows a toast instead of going on, as the
        // no-storage test counts.
        if (storage) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val check = Robolectric.buildActivity(CaptureActivity3::class.java).setup().get()
        val surface = check.findViewById<SurfaceView>(R.id.scanner_view)
        // Invokes each registered callback's surfaceCreated, the step that lets the activity open
        // the camera used below.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        click(check.findViewById(R.id.shibie))
        // Advances the main looper clock by two seconds, so delayed work posted by the tap runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        val camera = check.camera
        // Reports a successful focus before any frame is delivered.
        shadowOf(camera).invokeAutoFocusCallback(true, camera)
        val size = camera.parameters.previewSize
        // A YUV 4:2:0 preview frame holds 1.5 bytes per pixel, so a 640×480 preview needs
        // 640*480*3/2 = 460800 bytes. The buffer is sized from the camera's actual preview size.
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2))
        return check
    }

    @Test
    fun faceFormChecksEntriesThenOpensFaceCheck() {
        // A leftover token, which opening the login screen must clear.
        SPUtils.put("token", "old")
        SPUtils.remove("sp_user_name")
        SPUtils.remove("id")
        val screen = loginScreen()
        assertNull(SPUtils.getString("token"))
        val tabs = screen.findViewById<ViewGroup>(R.id.tab_layout)
        // The first two tabs carry the face-login and SMS-code-login titles, in that order.
        assertEquals(listOf("刷脸登录", "验证码登录"), (0..1).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val form = screen.page(FaceFragment::class.java)
        val id = form.findViewById<EditText>(R.id.face_et_id)
        val go = form.findViewById<View>(R.id.face_id)
        // With the agreement box unticked, the tap only animates the share row and toasts a
        // request to accept the privacy terms and service agreement.
        go.performClick()
        assertNotNull(form.findViewById<View>(R.id.ll_share).animation)
        toast("请同意并勾选隐私条款与服务协议")
        form.findViewById<CheckBox>(R.id.chb_deal).isChecked = true
        // Once the box is ticked, the next check to fail is the empty name.
        click(go)
        toast("姓名不能为空")
        form.findViewById<EditText>(R.id.face_et_name).setText("张三")
        // Only 14 digits, so the ID is rejected as malformed.
        id.setText("32100219900101")
        click(go)
        toast("请输入正确的身份证号码")
        id.setText("321002199001011238") // on record with a mobile: no referee code asked
        // The row changes only after a server reply, hence the wait instead of a direct check.
        await { form.findViewById<View>(R.id.ll_bottom_one).visibility == View.GONE }
        // An ID the server has no mobile for, which brings the referee-code row back.
        id.setText("11010119900307803X")
        await { form.findViewById<View>(R.id.ll_bottom_one).visibility == View.VISIBLE }
        // Opens the dialog that offers the camera for reading an ID card.
        click(form.findViewById(R.id.login_iv))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel))
        assertNull(shadowOf(screen).lastRequestedPermission) // cancelling asks for no camera
        // With the agreement ticked, a name, a valid ID and a referee code, the tap passes every
        // check. It stores the ID and code, then starts FaceIDActivity.
        form.findViewById<EditText>(R.id.face_et_qrcode).setText("R01")
        click(go)
        assertTrue(opened("FaceIDActivity"))
        assertEquals("11010119900307803X", SPUtils.getString("id"))
        assertEquals("R01", SPUtils.getString("SP_USER_CODE_QE"))
    }

    @Test
    fun idCardPhotoIsReadIntoTheForm() {
        val screen = loginScreen()
        val form = screen.page(FaceFragment::class.java)
        fun takePhoto(photo: Bitmap) {
            // Checked before the tap: only the first photo should trigger a permission request,
            // because the grant below persists for the second.
            val asking = app.checkSelfPermission(CAMERA) != PackageManager.PERMISSION_GRANTED
            click(form.findViewById(R.id.login_iv))
            // Chooses the camera in the photo-source dialog.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_carmea))
            // When a request is expected, it must be for CAMERA alone. The grant and the result
            // callback replay the user accepting.
            if (asking) shadowOf(screen).lastRequestedPermission.let { asked ->
                assertEquals(CAMERA, asked.requestedPermissions.single())
                shadowOf(app).grantPermissions(CAMERA)
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            // The capture result carries no data, so the activity has to read the photo from
            // PickPhotoUtil.imagePath; the JPEG is written there before the result is delivered.
            val camera = forResult(screen) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }.intent
            PickPhotoUtil.imagePath.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)
        }
        // A blank 40×30 image holds no readable card, giving the toast that says ID-card reading
        // is not supported and asks for manual entry.
        takePhoto(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        toast("暂不支持身份证识别，请手动输入姓名和身份证号")
        // Encodes the name and ID as JSON in a 240×240 QR code, using UTF-8 so the Chinese name
        // survives.
        val code = QRCodeWriter().encode("""{"name":"赵六","idNum":"110105199001010014"}""", BarcodeFormat.QR_CODE, 240, 240,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // Pixel index it maps to column it % 240 and row it / 240, the row-major order
        // Bitmap.createBitmap expects. For example, index 241 is the module at (1, 1), black when
        // the matrix bit is set.
        takePhoto(Bitmap.createBitmap(IntArray(240 * 240) { if (code[it % 240, it / 240]) Color.BLACK else Color.WHITE },
            240, 240, Bitmap.Config.ARGB_8888))
        // The fields fill in after decoding, so the ID is awaited before the name is read.
        await { form.findViewById<EditText>(R.id.face_et_id).text.toString() == "110105199001010014" }
        assertEquals("赵六", form.findViewById<EditText>(R.id.face_et_name).text.toString())
    }

    @Test
    fun faceCheckWithoutStorageAsksOncePerTapAndFreesTheCameraWithItsSurface() {
        // Storage is left ungranted, so the check cannot go on with the frame.
        val check = faceCheck("张三", "321002199001011238", storage = false)
        val camera = check.camera
        val size = camera.parameters.previewSize
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2)) // the next frame
        // Two frames but only one toast: the permission notice is shown once per tap, not once per
        // frame.
        assertEquals(1, ShadowToast.shownToastCount())
        val surface = check.findViewById<SurfaceView>(R.id.scanner_view)
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceDestroyed(surface.holder) } // the user leaves
        assertTrue(shadowOf(camera).isReleased)
    }

    @Test
    fun faceCheckLogsInPatientOnRecord() {
        // A patient the server has on record with a mobile.
        SPUtils.put("sp_user_name", "张三")
        SPUtils.put("id", "321002199001011238")
        // The login screen stays open underneath, so the test can check that it finishes along
        // with the others.
        val screen = loginScreen()
        val face = Robolectric.buildActivity(FaceIDActivity::class.java).setup().get()
        // The stored name is shown masked, with its first character replaced by an asterisk.
        assertEquals("请确保 *三 本人操作", face.findViewById<TextView>(R.id.face_tv_name).text.toString())
        // The screen looks up whether the patient has a phone and stores the answer as a string
        // flag; the tap waits for that answer.
        await { SPUtils.getString("HAVE_USER_PHONE") == "true" }
        click(face.findViewById(R.id.face_btn))
        // Without CAMERA, the tap only asks for it.
        val asked = shadowOf(face).lastRequestedPermission
        assertEquals(CAMERA, asked.requestedPermissions.single())
        // Nothing is started while the request is unanswered.
        assertFalse(opened("CaptureActivity3"))
        shadowOf(app).grantPermissions(CAMERA)
        // Replays the user granting the request.
        face.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(opened("CaptureActivity3")) // by itself, no second tap
        // Runs the face check for the same patient, whose success leads to MainActivity.
        val check = faceCheck("张三", "321002199001011238")
        await { opened("MainActivity") }
        // All three screens finish once MainActivity starts.
        assertTrue(screen.isFinishing && face.isFinishing && check.isFinishing)
        assertEquals("13800000001", SPUtils.getString("user_phone"))
        assertEquals(SPUtils.getString("accid"), ImServer.getAccount())
    }

    @Test
    fun faceCheckWithoutMobileBindsPhoneThenLogsIn() {
        // This ID has no mobile on record, so the check opens the phone binding page for a result.
        val check = faceCheck("李四", "11010119900307803X")
        val bind = bindPage(check)
        // The page is built from the captured intent, so it receives whatever extras the check put
        // on it.
        val page = Robolectric.buildActivity(AlvovanPhoneSeverActivity::class.java, bind.intent).setup().get()
        val number = page.findViewById<EditText>(R.id.tv_phone)
        val code = page.findViewById<EditText>(R.id.phone_et_sms)
        val time = page.findViewById<TextView>(R.id.tv_time)
        val ok = page.findViewById<View>(R.id.btn_confirm)
        // Ten digits, which are rejected before any code is sent.
        number.setText("1390000020")
        click(time)
        toast("请输入正确的手机号码")
        number.setText("13900000201")
        // With eleven digits the code is sent, and the resend label counts down while disabled.
        click(time)
        await { !time.isEnabled && time.text.endsWith("后重新发送") }
        // Confirm stays disabled while the code field is empty and turns on with any text.
        assertFalse(ok.isEnabled)
        code.setText("x")
        assertTrue(ok.isEnabled)
        click(ok)
        toast("验证码错误")
        // The code the server issued for this number.
        code.setText(server.smsCode("13900000201"))
        click(ok)
        await { page.isFinishing }
        // Hands the page's own result code and intent back to the check, as Android would when the
        // page finishes.
        shadowOf(check).receiveResult(bind.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        await { opened("MainActivity") }
        assertFalse(opened("MainActivity")) // opened once, when IM has signed in
        assertEquals("13900000201", SPUtils.getString("user_phone"))
        assertEquals(SPUtils.getString("accid"), ImServer.getAccount())
    }

    @Test
    fun failedOrCancelledFaceLoginLeavesNoToken() {
        // A name that does not match the ID on record fails the check and toasts the mismatch.
        val wrong = faceCheck("王二", "321002199001011238")
        toast("姓名与身份证号不一致")
        // The failed check finishes without storing a token.
        assertTrue(wrong.isFinishing && TextUtils.isEmpty(SPUtils.getString("token")))
        val check = faceCheck("赵六", "11010119900307803X")
        val bind = bindPage(check)
        val page = Robolectric.buildActivity(AlvovanPhoneSeverActivity::class.java, bind.intent).setup().get()
        // Closes the binding page; its cancelled result is delivered back by hand next.
        click(page.findViewById(R.id.iv_phone_closed))
        shadowOf(check).receiveResult(bind.intent, Activity.RESULT_CANCELED, null)
        // A cancelled binding ends the check without a token.
        await { check.isFinishing }
        assertTrue(TextUtils.isEmpty(SPUtils.getString("token")))
    }

    @Test
    fun smsPageLogsInWithCode() {
        SPUtils.put("sp_user_name", "张三")
        // The stored ID lets the SMS tab look up the phone on record and prefill it.
        SPUtils.put("id", "321002199001011238")
        val screen = loginScreen()
        val page = screen.page(SMSFragment::class.java)
        // Switches the pager to the SMS tab.
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val phone = page.findViewById<EditText>(R.id.sms_et_phone)
        await { phone.text.toString() == "13800000001" }
        (screen.supportFragmentManager.fragments.first { it is SMSFragment } as SMSFragment).successPhone("")
        assertEquals("13800000001", phone.text.toString()) // a lookup without a number keeps it
        val code = page.findViewById<EditText>(R.id.sms_et_code)
        val login = page.findViewById<View>(R.id.sms_btn_login)
        // Tapping login with no code toasts a request for one.
        click(login)
        toast("请输入验证码")
        // Requesting a code shows the SMS tip dialog.
        click(page.findViewById(R.id.sms_tv_time))
        await { ShadowDialog.getLatestDialog() is SMSTipDialog }
        code.setText("x")
        click(login)
        toast("验证码错误")
        code.setText(server.smsCode("13800000001"))
        SPUtils.put("id", "11010119900307803X") // the face form since filled in by someone else
        click(login)
        await { opened("MainActivity") }
        assertTrue(screen.isFinishing)
        assertEquals("13800000001", SPUtils.getString("user_phone"))
        // After login the store holds the signed-in account's ID again, not the one written just
        // before the tap.
        assertEquals("321002199001011238", SPUtils.getString("id"))
    }
}
