package com.example.lanct_unicom_health.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.lanct_unicom_health.dialog.PrivacyDialog
import com.example.lanct_unicom_health.ui.AlvovanApplication
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.util.SPUtils

/**
 * 启动页：on the first run the privacy terms must be accepted (the dialog stores is_first), then
 * the login screen opens when no token is stored, else the main screen.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SPUtils.getBoolean(SPUtils.IS_FIRST)) {
            goOn()
            return
        }
        val dialog = PrivacyDialog(this)
        dialog.setOnClickListener(object : PrivacyDialog.OnClickListener {
            override fun clickOk(position: Int) {
                when (position) {
                    0 -> OpenActivityUtils.startH5tAc(this@SplashActivity, PRIVACY_URL)
                    1 -> OpenActivityUtils.startH5tAc(this@SplashActivity, SERVICE_URL)
                    2 -> finish()
                    3 -> {
                        // 同意后即设置 IM，不必等到下次启动
                        (application as AlvovanApplication).initIm()
                        goOn()
                    }
                }
            }
        })
        dialog.show()
    }

    private fun goOn() {
        if (SPUtils.getString(SPUtils.SP_TOKEN).isNullOrBlank()) {
            OpenActivityUtils.startLoginAc(this)
        } else {
            OpenActivityUtils.startMainAc(this)
        }
        finish()
    }

    private companion object {
        // the pages the login screen links to
        const val PRIVACY_URL = "https://health-app.example/#/policy"
        const val SERVICE_URL = "https://health-app.example/#/agreement"
    }
}
