package com.example.lib_network.base

import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lib_network.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** What issue 3's calls do that the screen tests don't reach: the kick-off answer of a call whose login is gone. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest : ApiServerTest() {

    private fun opened(name: String) = generateSequence { started() }.firstOrNull { it.component?.className?.endsWith(name) == true }

    @Test
    fun callAfterLogoutIsKickedOffToLogin() {
        login("13800000001")
        SPUtils.put(SPUtils.IS_HOME_FIRST, true)
        val url = "https://api.example/api/takeWith/updatePatientInfo" // MainActivity's call
        assertEquals(0, Network.getInstance().updatePatientInfo(url).toBlocking().single().code)

        Network.getInstance().logout().toBlocking().single() // the login ends on the server; the app keeps its token
        assertTrue(SPUtils.getString("token")!!.isNotEmpty())
        Robolectric.buildActivity(MainActivity::class.java).setup() // updatePatientInfo now needs a login it lacks
        await { opened("LoginAndRegisterActivity") != null }
    }
}
