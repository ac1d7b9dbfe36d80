/*
 * Asks the user to grant the draw-over-other-apps permission and reports the outcome on EventBus
 * as a FloatVideoBean. Code 8 means granted and code 9 means not granted. The button opens the
 * system settings page for this app for a result. When that page returns, the check runs after a
 * 500 ms delay and is posted, while the activity is asked to finish right away. Leaving with back
 * can also report code 9.
 */
package com.example.lanct_unicom_health.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.example.lanct_unicom_health.R
import com.example.lib_network.ui.BaseActivity
import com.netease.nim.avchatkit.FloatVideoBean

import kotlinx.android.synthetic.main.global_dialog.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlobaldialogActivity : BaseActivity() {
    /**
     * Ties the settings request to its result in onActivityResult.
     */
    private val OVERLAY_PERMISSION_REQ_CODE = 1234//权限

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.global_dialog)
        initOnClick()
    }

    fun initOnClick() {
        tv_clear_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The "package:" URI opens the overlay setting for this app only, not the full
                // list of apps.
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // The permission state is read 500 ms after the settings page returns, on the button's
            // message queue. finish() below is called before this check runs.
            tv_clear_sure.postDelayed(
                {  //发送通过或者拒绝权限
                    // Below Android 6.0 nothing is posted, since the permission is not asked for
                    // there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val bean = FloatVideoBean()
                        if (!Settings.canDrawOverlays(this@GlobaldialogActivity)) {
                            bean.code = 9
                        } else {
                            bean.code = 8
                        }
                        EventBus.getDefault().post(bean)
                    }
                }, 500)//延迟500毫秒
            finish()
        }
    }

    /**
     * Leaving with back sends code 9 only when the permission is still missing. Nothing is sent
     * when it was granted, nor below Android 6.0, where it needs no asking.
     */
    override fun onBackPressed() {
        //手动返回了状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            val bean = FloatVideoBean()
            bean.code = 9
            EventBus.getDefault().post(bean)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: FloatVideoBean) {
    }
}
