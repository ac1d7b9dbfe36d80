/*
 * Runs the launch path once and records what the first screen shows. The target rendered is a
 * showing dialog if the splash raised one, else the activity the splash started, built with its
 * own intent, else the splash itself. The API server is stopped in finally even when a step
 * throws.
 */
package com.example.lanct_unicom_health.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.lanct_unicom_health.ui.activity.SplashActivity
import com.example.server.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the program as a user would here, with Robolectric as the host: the API server stand-in on
 * this machine, the real application, then the launcher. Prints the texts the screen shows and
 * writes target/app-start.png. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // The real port is read back with port() and put into the api.server property before any
        // activity is built.
        val server = ApiServer(0)
        System.setProperty("api.server", "http://localhost:" + server.port())
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            val next = shadowOf(splash).nextStartedActivity
            // The order of the branches sets the priority: a showing dialog wins over a started
            // activity.
            val root: View = when {
                dialog != null && dialog.isShowing -> dialog.window!!.decorView
                next != null -> (Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                    .setup().get()).window.decorView
                else -> splash.window.decorView
            }
            shadowOf(Looper.getMainLooper()).idle()
            println("=== screen ===")
            printTexts(root)
            val png = File("target/app-start.png")
            // The decor view has no real window size here, so it is measured and laid out at
            // exactly 1080 by 1920 to match the bitmap before draw.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // PNG is lossless, so the quality of 100 has no effect.
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== written ${png.absolutePath} ===")
        } finally {
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        // INVISIBLE and GONE views are both skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
