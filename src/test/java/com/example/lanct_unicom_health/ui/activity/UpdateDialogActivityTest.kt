/*
 * Tests the update screen built from the server's latest-version reply. Each test fetches that
 * reply once, overrides isUpdate and passes the result as JSON in the up_dialog_data extra. A
 * value of 2 hides cancel and swallows back; a value of 1 shows cancel and lets the user download.
 * The download runs through FileDownloader's separate-process service, bound in-process here, and
 * ends by starting an install view of the APK in the disk cache.
 */
package com.example.lanct_unicom_health.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.KeyEvent
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lib_network.base.Network
import com.example.lib_network.util.FileUtils
import com.google.gson.Gson
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The update offered by the server: forced or optional, its change log, download and install. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogActivityTest : ApiServerTest() {
    /**
     * Fetched on first use by blocking on the network call; the !! fails the test if the reply has
     * no data.
     */
    private val update by lazy { Network.getInstance().latestVersion().toBlocking().single().data!! }

    /**
     * isUpdate selects the mode: 2 is forced and 1 is optional, as the two tests check.
     */
    private fun offer(isUpdate: Int): UpdateDialogActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity::class.java)
            .putExtra("up_dialog_data", Gson().toJson(update.copy(isUpdate = isUpdate)))
        return Robolectric.buildActivity(UpdateDialogActivity::class.java, intent).setup().get()
    }

    /** FileProvider keeps the first test's folders; the next test has other ones. */
    @After
    fun forgetFileProviderRoots() {
        // Replacing FileProvider's static cache with an empty map makes the next test's
        // FileProvider read its roots from that test's own application directories.
        ReflectionHelpers.setStaticField(FileProvider::class.java, "sCache", HashMap<String, Any>())
    }

    @Test
    fun forcedUpdateCannotBeLeft() {
        val dialog = offer(2)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.update_cancel).visibility)
        // One list row per change-log entry.
        assertEquals(update.changeLogs.size, dialog.findViewById<RecyclerView>(R.id.rv_update).adapter!!.itemCount)
        // onKeyDown returns true, so back is consumed and the screen stays open.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(dialog.isFinishing)
    }

    @Test
    fun optionalUpdateDownloadsFromServerAndInstalls() {
        val dialog = offer(1)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.update_cancel).visibility)
        // the host's part: FileDownloader's service answers its bind, as Android would start it
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Routes bindService for that component to the created service's binder, so FileDownloader
        // connects without a separate process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(dialog, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))

        // Starts the download.
        dialog.findViewById<View>(R.id.tv_updata).performClick()
        var install: Intent? = null
        await {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)) // FileDownloader posts its callbacks a little later
            // Each poll drains started activities and keeps the first ACTION_VIEW intent; any
            // others are consumed.
            install = generateSequence { started() }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        // The install intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The file lands in the disk cache under the version's file name and holds the bytes the
        // server sent for that path.
        val apk = FileUtils.getDiskCacheDir(dialog, "app-2.4.0.apk")
        assertEquals("placeholder package /patient-api/app/download/app-2.4.0.apk", apk.readText())

        // Cancel closes an optional update, even after the download.
        dialog.findViewById<View>(R.id.update_cancel).performClick()
        assertTrue(dialog.isFinishing)
    }
}
