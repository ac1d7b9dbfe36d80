/*
 * Binds each doctor entry to a row, using a layout passed in as resId. That layout must contain
 * every view id that convert looks up. An entry with no doctorId gets a compact row with the name,
 * the hospital and the right-hand label, and the price, time and action buttons are hidden. An
 * entry with a doctorId shows the price, the time and one of two action buttons, chosen by its
 * inquiry value. The blue button stores a key and opens a chat session through NimUIKit. The other
 * button reports the row position to the listener set by setonDocOnClick.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.DocBean2
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.NoFastClickUtils
import com.example.lib_network.util.SPUtils
import com.netease.nim.uikit.api.NimUIKit
import com.shehuan.niv.NiceImageView

class CommonDocAdapter(data: List<DocBean2>, val activity: Activity, resId: Int) : BaseQuickAdapter<DocBean2, BaseViewHolder>(resId, data) {

    /**
     * This listener is nullable, so taps on tvSeeOr do nothing until setonDocOnClick has been
     * called.
     */
    private var mOnClick: DocOnClick?= null
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: DocBean2?) {
        var ivleft = helper.getView<NiceImageView>(R.id.common_iv_left)
        var tvTopname = helper.getView<TextView>(R.id.common_tv_top_name)
        var tvTopRightName = helper.getView<TextView>(R.id.common_tv_top_right_name)
        var tvContent = helper.getView<TextView>(R.id.common_tv_content)
        var tvTime = helper.getView<TextView>(R.id.doc_time)
        var tvSeeOr = helper.getView<TextView>(R.id.common_tv_me_see_or)
        var tvSeeBlue = helper.getView<TextView>(R.id.common_tv_me_see_blue)
        var tvPrice = helper.getView<TextView>(R.id.common_price)
        var line = helper.getView<View>(R.id.line)
        var tvPriceUnit = helper.getView<TextView>(R.id.tv_money_unit_left)

        if(item!=null){
            // The image loads only when a URL exists. It is center-cropped, then given 4 dp
            // rounded corners converted to pixels for this device.
            if (!TextUtils.isEmpty(item.iconUrl)){
                Glide.with(activity).load(item.iconUrl).apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(DeviceUtil.dp2px(activity,4.0f))
                    ))
                    .into(ivleft!!)
            }
            tvTopname!!.text = item.name
            // Department and hospital are joined with a middle dot, for example "Cardiology · City
            // Hospital". With no department, only the hospital is shown.
            if(TextUtils.isEmpty(item.secondaryDeptName)){
                tvContent!!.text = item.hospitalName
            }else{
                tvContent!!.text = item.secondaryDeptName+" · "+item.hospitalName
            }
            // The price is written with its plain toString, with no fixed decimal format.
            tvPrice!!.text = item.inquiryPrice!!.toString()

            // An empty doctorId selects the compact form. The content text is overwritten with the
            // hospital name alone.
            if(TextUtils.isEmpty(item.doctorId)){
                tvTopRightName!!.visibility = View.VISIBLE
                tvContent!!.visibility = View.VISIBLE
                tvContent.text = item.hospitalName
                tvTime!!.visibility = View.GONE
                tvSeeOr!!.visibility = View.GONE
                tvSeeBlue!!.visibility = View.GONE
                tvPrice!!.visibility = View.GONE
                tvPriceUnit!!.visibility = View.GONE
                line!!.visibility = View.GONE
            }else{
                tvTopRightName!!.visibility = View.GONE
                tvContent!!.visibility = View.VISIBLE
                tvTime!!.visibility = View.VISIBLE
                tvSeeOr!!.visibility = View.VISIBLE
                tvSeeBlue!!.visibility = View.VISIBLE
                tvPrice!!.visibility = View.VISIBLE
                tvPriceUnit!!.visibility = View.VISIBLE
                line!!.visibility = View.VISIBLE
                // An inquiry value of 1 or 2 shows the blue chat button. Any other value shows the
                // button that calls back to the listener.
                if(item.inquiry==2||item.inquiry==1){
                    tvSeeBlue!!.visibility = View.VISIBLE
                    tvSeeOr!!.visibility = View.GONE
                }else{
                    tvSeeBlue!!.visibility = View.GONE
                    tvSeeOr!!.visibility = View.VISIBLE
                }
            }


            tvSeeBlue!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Stores the hospitalId and doctorId joined by an underscore under the
                    // doctorAccId key, so hospitalId 3 and doctorId "d9" store "3_d9". This runs
                    // before the fast-click check, so rapid repeat taps still write the value.
                    SPUtils.put(item.doctorAccId,item.hospitalId?.toString()+"_"+item.doctorId)
                    // A tap that isFastClick reports as too quick is dropped. The session opens
                    // only when doctorAccId is not empty.
                    if(!NoFastClickUtils.isFastClick()) {
                        if(!TextUtils.isEmpty(item.doctorAccId)){
                            NimUIKit.startP2PSession(activity,item.doctorAccId, null)
                        }
                    }

                }
            })
            tvSeeOr!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // layoutPosition is read when the tap happens, so it gives the row's current
                    // position rather than its position when it was bound.
                    mOnClick?.onClick(helper.layoutPosition)
                }
            })
        }

    }

    fun setonDocOnClick(docClick: DocOnClick){
        mOnClick = docClick
    }

    /**
     * Callback for the non-chat button. It receives the adapter position of the tapped row.
     */
    interface DocOnClick{
        fun onClick(position: Int)
    }
}
