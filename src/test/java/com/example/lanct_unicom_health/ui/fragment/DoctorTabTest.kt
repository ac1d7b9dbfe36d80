/*
 * Drives the doctor tab of the main screen: the doctors bound to a patient, starting or reopening
 * a consultation order, switching family member and scanning a doctor's QR code. Doctors are bound
 * through the network layer before the tab opens. The tab is reached from the home page, which
 * also triggers a version check. Rows are laid out by hand so their buttons can be clicked, and
 * unguard clears the click guard before each routed tap. pages() is compared against the web pages
 * expected to open.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.CommonDocAdapter
import com.example.lib_network.base.Network
import com.example.lib_network.base.Protocols
import com.example.lib_network.bean.AddDoctorResp2
import com.example.lib_network.util.SPUtils
import com.yzq.zxinglibrary.android.CaptureScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DoctorTabTest : ApiServerTest() {
    /** What a doctor's page does when the patient adds the doctor for a family member. */
    private fun bind(doctorId: String, userId: Int) = Network.getInstance()
        .bindDoctor2("https://api.example/api/takeWith/bindingDoctor", AddDoctorResp2(doctorId, userId))
        .toBlocking().single()

    private fun openDoctors(): DoctorFragment {
        // The scale_thr tab switches to the doctor list.
        openMain<HomeFragment>().requireActivity().findViewById<View>(R.id.scale_thr).performClick()
        await { started()?.component?.className?.endsWith("UpdateDialogActivity") == true } // the tab checks the version
        // The fragment is taken from the main activity's manager; its list loads only after this
        // returns.
        return main.get().supportFragmentManager.fragments.first { it is DoctorFragment } as DoctorFragment
    }

    private fun DoctorFragment.list() = requireView().findViewById<RecyclerView>(R.id.recycle_view)

    private fun DoctorFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun DoctorFragment.names() = (list().adapter as CommonDocAdapter).data.map { it.name }

    private fun DoctorFragment.button(position: Int, id: Int): View {
        // A RecyclerView binds rows only after layout, and 1080×5000 is tall enough for these
        // rows, so the holder at the position exists.
        list().measure(0, 0)
        list().layout(0, 0, 1080, 5000)
        return list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    @Test
    fun myDoctorsOrderThenCheckOutAndAnOpenConsultationChats() {
        val me = login("13800000001") // 张三, a patient the server knows
        // Binds two doctors to the patient before the list loads.
        bind("101", me)
        bind("102", me)
        val doctors = openDoctors()
        await { doctors.list().adapter!!.itemCount == 2 }
        assertEquals(listOf("王建国", "李秀英"), doctors.names())
        assertEquals("张三", doctors.text(R.id.tv_doc_name))
        // The header masks the middle four digits of the phone, so 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", doctors.text(R.id.tv_doc_phone))
        assertEquals("本人", doctors.text(R.id.tv_relation))
        // The switch-member control is shown for the main account.
        assertEquals(View.VISIBLE, doctors.requireView().findViewById<View>(R.id.ll_change).visibility)

        unguard()
        doctors.button(0, R.id.common_tv_me_see_or).performClick() // an order, then its checkout page
        await { (doctors.list().adapter as CommonDocAdapter).data[0].inquiry == 0 } // reloaded: unpaid
        // Exactly one page opened: the order's checkout.
        val checkout = pages().single()
        assertTrue(checkout.contains("/checkout/"))
        unguard()
        doctors.button(0, R.id.common_tv_me_see_or).performClick() // unpaid: straight to its checkout
        assertEquals(listOf(checkout), pages())

        // A copy with an id the server does not know.
        val gone = (doctors.list().adapter as CommonDocAdapter).data[1].copy(doctorId = "999")
        // successData feeds the list directly, replacing the loaded doctors.
        doctors.successData(listOf(gone)) // a doctor the server no longer knows
        unguard()
        doctors.button(0, R.id.common_tv_me_see_or).performClick()
        // The server lookup fails with a toast saying the doctor does not exist.
        await { ShadowToast.getTextOfLatestToast() == "医生不存在" }
        doctors.successData(listOf(gone.copy(doctorId = "102", inquiry = 1))) // in consultation: the chat
        unguard()
        doctors.button(0, R.id.common_tv_me_see_blue).performClick()
        // The chat is the last screen started; its account extra is the doctor's IM account.
        assertEquals("doc102", generateSequence { started() }.last().getStringExtra("account"))
    }

    @Test
    fun switchedMemberShowsThatMembersDoctorsAndNoDoctorsShowTheEmptyState() {
        val me = login("13800000001")
        // The doctor is bound to another user, 999, so the patient's own list is empty.
        bind("103", 999)
        val doctors = openDoctors()
        val empty = doctors.requireView().findViewById<View>(R.id.ev_empty)
        await { empty.visibility == View.VISIBLE } // no doctors of my own yet
        // The empty state's hint says there is nothing here.
        assertEquals("这里空空如也，没有消息", empty.findViewById<TextView>(R.id.tv_hint).text.toString())

        val change = doctors.requireView().findViewById<View>(R.id.ll_change)
        await { change.visibility == View.VISIBLE } // the main account may switch
        val started = System.currentTimeMillis() // the tab asks for the member twice: let both answer
        await { System.currentTimeMillis() - started > 1000 }
        unguard()
        change.performClick()
        // The change control opens the family page for the signed-in user's id.
        assertEquals(listOf("https://h5.health.example/#/family?userId=$me"), pages())
        // the member page hands the chosen member back through getFamilyInfo
        Protocols.FAMILY_INFO = """{"userId":999,"name":"张小明","mobile":"13800000999","isMain":false,"relationName":"儿子"}"""
        // Pausing and resuming the main screen makes the tab read the chosen member and reload.
        main.pause().resume()
        // The list now holds member 999's single doctor.
        await { doctors.list().adapter!!.itemCount == 1 }
        assertEquals(listOf("陈明"), doctors.names())
        assertEquals(View.GONE, empty.visibility)
        // The header shows the chosen member and that member's relation.
        assertEquals("张小明", doctors.text(R.id.tv_doc_name))
        assertEquals("儿子", doctors.text(R.id.tv_relation))
    }

    @Test
    fun scanAsksForTheCameraThenOpensTheScannedLinkAndAResultWithoutDataToasts() {
        login("13800000001")
        val doctors = openDoctors()
        val activity = shadowOf(main.get())
        doctors.requireView().findViewById<View>(R.id.tv_scan).performClick()
        // The first tap only asks for the camera.
        assertEquals(Manifest.permission.CAMERA, activity.lastRequestedPermission.requestedPermissions.single())
        val scanner = CaptureScanActivity::class.java.name
        // none drains every pending for-result start, and no scanner may be among them.
        assertTrue(generateSequence { activity.nextStartedActivityForResult }.none { it.intent.component?.className == scanner })

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        doctors.requireView().findViewById<View>(R.id.tv_scan).performClick()
        // After the grant, exactly one scanner start is found among the drained ones.
        val scan = generateSequence { activity.nextStartedActivityForResult }.map { it.intent }.single { it.component?.className == scanner }
        pages()
        unguard()
        // The scanned text in codedContent opens as a page.
        activity.receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("codedContent", "https://h5.health.example/#/doctor/101"))
        assertEquals(listOf("https://h5.health.example/#/doctor/101"), pages())
        // A result without data toasts a request to scan again.
        activity.receiveResult(scan, Activity.RESULT_OK, null)
        assertEquals("结果有误，请重新扫码", ShadowToast.getTextOfLatestToast())
    }
}
