/*
 * Shows the feedback layout under a toolbar titled 用户反馈. The toolbar's left icon closes the
 * screen, and its second listener does nothing.
 */
package com.example.lanct_unicom_health.ui.activity

import android.os.Bundle
import android.view.View
import com.example.lanct_unicom_health.R
import com.example.lib_network.ui.BaseActivity

/**
 * 用户反馈
 */
class UserFeedBackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_feedback_activty)
        initToolBar("用户反馈", resources.getDrawable(R.mipmap.icon_left_back), "", null, "", View.OnClickListener { finish() }, View.OnClickListener { })
    }
}
