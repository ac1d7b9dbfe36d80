/*
 * Shows the business-licence image full screen and lets the user zoom it. The image URL is read
 * from SPUtils under "BUSINESS_LICENSE_URL" and loaded with Glide; the toolbar's back icon closes
 * the screen.
 */
package com.example.lanct_unicom_health.ui.activity

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.example.lanct_unicom_health.R
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.SPUtils

import kotlinx.android.synthetic.main.image_big_activty.*

class ImageBigActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_big_activty)
        initToolBar("营业执照", resources.getDrawable(R.mipmap.icon_left_back), "", null,
            "", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            }, null)
        iv_img.canZoom()
        // Because Glide is given baseContext rather than the activity, the load is not tied to
        // this activity's lifecycle.
        Glide.with(baseContext).load(SPUtils.getString("BUSINESS_LICENSE_URL"))
            .into(iv_img)
    }
}
