/*
 * Shows a bottom-docked sheet where the user picks one priced package and starts payment for it.
 * onCreate shapes the window first, then initView parses the package list from the intent,
 * preselects the second entry and keeps two things in step: the isRead flags on the list items and
 * the selected package held in resp. The confirm button sends the selected goodsCode to the
 * presenter, which calls back into addOrder with the created order. addOrder stores the order
 * number, opens the checkout URL in a web page and closes the sheet.
 */
package com.example.lanct_unicom_health.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.AlvovanSeverAdapter
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity
import com.example.lib_network.bean.AlvovanPriceRe
import com.example.lib_network.bean.AlvovanPriceResp
import com.example.lib_network.bean.PayDataCreate
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.pay.AlvovanSeverContact
import com.example.lib_network.mvp.pay.AlvovanSeverPresenter
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.NoFastClickUtils
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson

import kotlinx.android.synthetic.main.alvovan_sever_activity.*

class AlvovanBottomSeverActivity : BaseActivity(), AlvovanSeverContact.View {


    // Nullable because it is only built in initView. The item click listener reaches it with safe
    // calls.
    private var adapter: AlvovanSeverAdapter? = null

    // Created on first use. It is bound to this view through setVM in initView before any confirm
    // click can reach addOrder.
    val presenter: AlvovanSeverPresenter by lazy { AlvovanSeverPresenter() }

    // Holds the currently selected package. It is assigned in initView before any listener is
    // attached, so the confirm handler always finds it set.
    lateinit var resp: AlvovanPriceResp

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alvovan_sever_activity)
        // Docks the window at the bottom and sizes it before initView fills the views.
        windowColor()
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        setBgColor()
        // The "pay_data_list" extra must be AlvovanPriceRe JSON. A type of "0" picks the first tip
        // text; anything else, including empty, picks the other.
        val listResp = Gson().fromJson<AlvovanPriceRe>(
            intent.getStringExtra("pay_data_list"),
            AlvovanPriceRe::class.java
        )
        // The list needs at least two entries, because index 1 is read below; a shorter list
        // throws IndexOutOfBoundsException.
        val listData = listResp.data
        val type = listResp.type
        if (!TextUtils.isEmpty(type) && "0".equals(type)) {
            tv_tip.setText(R.string.string_bottom_tip_one)
        } else {
            tv_tip.setText(R.string.string_bottom_tip)
        }

        // Nested scrolling is turned off on the list.
        price_recycler_view.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        price_recycler_view.setNestedScrollingEnabled(false)
        price_recycler_view.setHasFixedSize(false)
        // adapter
        listData[1].isRead = true
        resp = listData[1]
        // The non-null assertion throws if the shared BaseActivity.activity is null.
        adapter = AlvovanSeverAdapter(listData, BaseActivity.activity!!)
        price_recycler_view.setAdapter(adapter)
        adapter?.setOnClickItem(object : AlvovanSeverAdapter.OnClick {
            override fun onClick(position: Int) {
                // Clearing every flag before setting one keeps exactly one item marked. For
                // example, tapping position 0 after the default unmarks item 1 and marks item 0.
                for (item in listData) {
                    item.isRead = false
                }
                listData[position].isRead = true
                // The label is built as the currency sign, then the price, then two spaces, then
                // the confirm text. A price of 9.9 gives "¥9.9  确认支付".
                findViewById<Button>(R.id.btn_confirm).text = "\u00A5" + listData[position].goodsPrice + "  确认支付"
                resp = listData[position]
                // A full rebind redraws both the old and the new selection.
                adapter?.notifyDataSetChanged()
            }

        })
        // Shows the default package's price before any tap.
        findViewById<Button>(R.id.btn_confirm).text =
            "\u00A5" + listData[1].goodsPrice + "  确认支付"
        presenter.setVM(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps that come too close together are ignored, which limits repeated order
                // requests.
                if (!NoFastClickUtils.isFastClick()) {
                    // A label without a price counts as "nothing chosen" and only shows a toast.
                    if ("确认支付" == findViewById<Button>(R.id.btn_confirm).text) {
                        ToastUtil.showCenterToast("请先选择套餐")
                    } else {
                        // The order is created for whichever package resp holds at tap time. The
                        // result returns through addOrder.
                        presenter.addOrder(PayDataCreate(resp.goodsCode))
                    }
                }
            }
        })
        // Closing through the icon ends the sheet without creating an order.
        findViewById<ImageView>(R.id.iv_closed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


    // The window fills the screen width and wraps its content height, and a touch outside the
    // window finishes the activity.
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun windowColor() {
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        setFinishOnTouchOutside(true)
    }

    // Presenter callback after the order is created. If data is null, both the stored order number
    // and the url extra are null.
    override fun addOrder(data: PayDataResp?) {
        val intent = Intent(BaseActivity.activity, CommonWebViewActivity::class.java)
        // The order number is saved under "sp_order_no" so other screens can read it after this
        // activity finishes.
        SPUtils.put("sp_order_no", data?.orderNo)
        intent.putExtra("url", data?.checkoutUrl)
        startActivity(intent)
        finish()
    }
}
