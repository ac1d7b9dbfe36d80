/*
 * Hosts the sign-in tabs. On creation it clears the current session through LogoutUtils and posts
 * closed_main on rxManager, then fills a ViewPager whose tab count comes from the msg_title_array
 * string resource. Page 0 is a FaceFragment and every other page is an SMSFragment, and selecting
 * page 1 posts get_net_phone_work. Permission results are passed on to all attached fragments, and
 * a from_login_finish message is relayed before the activity closes.
 */
package com.example.lanct_unicom_health.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.fragment.FaceFragment
import com.example.lanct_unicom_health.ui.fragment.SMSFragment
import com.example.lanct_unicom_health.util.LogoutUtils
import com.example.lib_network.ui.BaseActivity
import kotlinx.android.synthetic.main.login_activity.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginAndRegisterActivity : BaseActivity() {
    /**
     * Holds the tab titles; its size sets the page count, so it is filled before the adapter is
     * attached.
     */
    private var msgData: ArrayList<String> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        LogoutUtils.logout()
        rxManager.post("closed_main", "closed_main")
        initView()
    }

    private fun initView() {
        msgData.addAll(resources.getStringArray(R.array.msg_title_array))
        view_pager.adapter = VPAdapter(supportFragmentManager, msgData)
        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only page 1 posts the event; with three titles, page 2 would also be an SMSFragment
            // but would post nothing.
            override fun onPageSelected(position: Int) {
                if (position == 1) rxManager.post(
                    "get_net_phone_work",
                    "get_net_phone_work"
                )
            }

        })
        tab_layout.setupWithViewPager(view_pager)
    }

    private class VPAdapter(fragmentManager: FragmentManager, val list: ArrayList<String>) :
        FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Builds a new fragment on each call; FragmentStatePagerAdapter decides when to call it
         * again.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FaceFragment()
                else -> SMSFragment()
            }
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return list[position]
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to every fragment in the manager, so the tab that asked for the
        // permission receives it.
        supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {

            }
            else -> {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String) {
        when (msg) {
            "from_login_finish" -> {
                rxManager.post("from_login_finish", "from_login_finish")
                finish()
            }
        }
    }
}
