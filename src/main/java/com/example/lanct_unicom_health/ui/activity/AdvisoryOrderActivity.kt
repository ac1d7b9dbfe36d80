/*
 * Shows the order list as tabs. Titles are read from a string array resource, one
 * AdvisoryOrderFragment is built per title, and a pager adapter hands those ready-made fragments
 * to a ViewPager. The ViewPager is then bound to an XTabLayout. The adapter takes the page count
 * and titles from list and the pages from listFragment, so the two lists must stay the same length
 * and order.
 */
package com.example.lanct_unicom_health.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.fragment.AdvisoryOrderFragment
import com.example.lib_network.ui.BaseActivity

class AdvisoryOrderActivity : BaseActivity() {
    private val list = arrayListOf<String>()
    private val listFragment = arrayListOf<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.advisory_order_activity)
        initToolBar("我的订单", resources.getDrawable(R.mipmap.icon_left_back), "", null, "",
            View.OnClickListener { finish() },
            null)
        initView()
    }
    private fun initView(){
        val typedArray = resources.getStringArray(R.array.ad_list_type)
        list.addAll(typedArray)
        for (i in 0 until list.size) {
            // Each fragment gets its tab index as a string, so three titles give the arguments
            // "0", "1" and "2", in the order of the array resource.
            listFragment.add(AdvisoryOrderFragment.newInstance("$i"))
        }
        findViewById<ViewPager>(R.id.view_pager).adapter = VPAdapter(supportFragmentManager,list,listFragment)
        // The adapter must already be set on the pager, because the tabs are built from the
        // adapter's getCount and getPageTitle.
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }
    private class VPAdapter(val fragmentManager: FragmentManager ,
                                     private var list: ArrayList<String> ,private var listFragment: ArrayList<Fragment>) : FragmentStatePagerAdapter(fragmentManager) {
        /**
         * Always returns the prebuilt instance. If the state adapter destroys a page and asks for
         * it again, the same fragment object is handed back.
         */
        override fun getItem(position: Int): Fragment {
            return listFragment[position]
        }
        override fun getCount(): Int {
            return list.size
        }
        override fun getPageTitle(position: Int): CharSequence? {
            return list[position]
        }
        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * pages are rebuilt rather than kept.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

}
