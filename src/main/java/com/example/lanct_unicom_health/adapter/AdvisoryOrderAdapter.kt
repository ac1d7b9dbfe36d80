/*
 * Binds each order record to one list row by filling in the doctor, the department and hospital,
 * the status, the time, the order number and a formatted price. It then shows only the action
 * buttons that match the order's inquirystatus code. Every button passes its tap to the listener
 * given through setImOnClick, along with the row's item, and the pay button also passes its own
 * TextView. That listener must be set before any button is tapped. Each bind first hides all
 * buttons and resets the price color, because a recycled row still carries the state of the item
 * it showed before.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.OrderIdInfoItem2
import com.shehuan.niv.NiceImageView
import java.text.DecimalFormat

class AdvisoryOrderAdapter(data: ArrayList<OrderIdInfoItem2>, val activity: Activity) : BaseQuickAdapter<OrderIdInfoItem2,BaseViewHolder>(
    R.layout.advisory_order_item_layout,data) {
    /**
     * Receives button taps for every row. It is lateinit, so setImOnClick has to run before the
     * first tap reaches a listener.
     */
    private lateinit var mClick: imOnClick

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OrderIdInfoItem2?) {

        val headView = helper.getView<NiceImageView>(R.id.head_view)
        val tvDoctorname = helper.getView<TextView>(R.id.tv_doctorname)
        val tvDesc = helper.getView<TextView>(R.id.tv_desc)
        val tvPlayStatus = helper.getView<TextView>(R.id.tv_play_status)
        val tvRefundMoney = helper.getView<TextView>(R.id.tv_refund_money)
        val tvPlayTime = helper.getView<TextView>(R.id.tv_playTime)
        val tvAdStatus = helper.getView<TextView>(R.id.tv_ad_status)
        val tvPlay = helper.getView<TextView>(R.id.tv_play)
        val tvAdvisory = helper.getView<TextView>(R.id.tv_advisory)
        val tvDeleteOrder = helper.getView<TextView>(R.id.tv_delete_order)
        val tvHostion = helper.getView<TextView>(R.id.tv_hostion)
        // Hide every action button first. Rows are reused, so a button shown for an earlier item
        // would otherwise stay visible here.
        tvDeleteOrder.visibility = View.GONE
        tvPlay.visibility = View.GONE
        tvAdvisory.visibility = View.GONE
        //再次预约
        tvHostion.visibility = View.GONE
        if(item!=null){
            tvDoctorname.text = item.doctorName
            tvDesc.text = item.deptName+" · "+item.hospitalName
            tvPlayStatus.text = item.statusName
            // An empty or null photo URL falls back to the bundled default head icon.
            if (!TextUtils.isEmpty(item.doctorPhoto)){
                Glide.with(activity).load(item.doctorPhoto).into(headView)
            } else {
                Glide.with(activity).load(R.mipmap.icon_me_head).into(headView)
            }
            tvPlayTime.text = " "+item.orderTime
            tvAdStatus.text = " "+item.orderNo
            // Reset the price to the default color. Only status 0 gives it a different color
            // below.
            tvRefundMoney.setTextColor(Color.parseColor("#242424"))
            if(item.payPrice!=null){
                // The pattern "0.00" always gives two decimals, so 12.5 becomes "12.50", which is
                // then inserted into the string resource. A null price clears the text so no
                // earlier amount stays on the row.
                val decimalFormat = DecimalFormat("0.00")
                tvRefundMoney.text = " "+mContext.getString(R.string.string_refund_money_show).format(decimalFormat.format(item.payPrice!!))
            } else {
                tvRefundMoney.text = ""
            }
            // The status code picks the status color and the buttons. Code 0 shows delete and pay,
            // codes 1 and 2 show the consult button, code 3 shows the book-again button, and any
            // other code shows no buttons.
            when(item.inquirystatus){
                0->{
                    tvPlayStatus.setTextColor(Color.parseColor("#FF5040"))
                    tvRefundMoney.setTextColor(Color.parseColor("#FE7F40"))
                    tvDeleteOrder.visibility = View.VISIBLE
                    tvPlay.visibility = View.VISIBLE
                }
                1->{
                    tvPlayStatus.setTextColor(Color.parseColor("#00CECC"))
                    tvRefundMoney.setTextColor(Color.parseColor("#242424"))
                    tvAdvisory.visibility = View.VISIBLE
                }
                2->{
                    tvPlayStatus.setTextColor(Color.parseColor("#00CECC"))
                    tvAdvisory.visibility = View.VISIBLE
                }
                3->{
                    tvPlayStatus.setTextColor(Color.parseColor("#B3B3B3"))
                    tvHostion.visibility = View.VISIBLE
                }
                else->{
                    tvPlayStatus.setTextColor(Color.parseColor("#B3B3B3"))
                }
            }
        }

        // Listeners are attached on every bind, whether or not the button is visible. Each one
        // uses the item captured for this bind.
        tvDeleteOrder.setOnClickListener {
            mClick.toClosedOrder(item!!)
        }
        tvPlay.setOnClickListener {
            mClick.toPay(item!!,tvPlay)
        }
        // The book-again and consult buttons both call onClick, so the receiver has to tell them
        // apart from the item itself.
        tvHostion.setOnClickListener {
            mClick.onClick(item!!)
        }
        tvAdvisory.setOnClickListener {
            mClick.onClick(item!!)
        }
    }

    fun setImOnClick(onClick: imOnClick){
        mClick = onClick
    }

    /**
     * Contract for the row buttons. Each method receives the tapped row's order item.
     */
    interface imOnClick{
        fun onClick(item: OrderIdInfoItem2)
        fun toPay(item: OrderIdInfoItem2, tv: TextView)
        fun toClosedOrder(item: OrderIdInfoItem2)
    }
}
