/*
 * Binds each AlvovanPriceResp to a selectable card showing name, description and a price drawn in
 * the DIN-Medium font. Whether a card looks chosen comes only from the item's isRead flag at bind
 * time: the check image is shown and the tinted background is used. A change to isRead therefore
 * appears only after that row is bound again. Taps on a card pass the holder's position to the one
 * OnClick registered through setOnClickItem, and do nothing while none is set.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.AlvovanPriceResp

/**
 * 服务类型 adapter
 */
class AlvovanSeverAdapter(data: List<AlvovanPriceResp>, val activity: Activity) :
    BaseQuickAdapter<AlvovanPriceResp?, BaseViewHolder>(
        R.layout.alvovan_pricet_adpater_layout,
        data
    ) {
    /**
     * Holds only one listener; each call to setOnClickItem replaces the previous one.
     */
    private var mOnClick: OnClick? = null
    fun setOnClickItem(
        onClick: OnClick
    ) {
        mOnClick = onClick
    }
    /**
     * Loaded once per adapter from the app assets and shared by every bound row, instead of being
     * read again on each bind.
     */
    val typeFace=Typeface.createFromAsset(activity.assets, "fonts/DIN-Medium.ttf");


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AlvovanPriceResp?) {
        // A null item binds nothing, so a recycled row keeps whatever it showed before.
        if (item==null){
            return
        }
        val title = helper.getView<TextView>(R.id.tv_name)
        val price = helper.getView<TextView>(R.id.tv_name_price)
        val content = helper.getView<TextView>(R.id.tv_Right_title)
        val iv_select = helper.getView<ImageView>(R.id.iv_select)
        val rl_root = helper.getView<RelativeLayout>(R.id.rl_root)
        iv_select.visibility=View.VISIBLE
        rl_root.setBackgroundResource(R.drawable.color_00cecc_r_8_bg)
        title.text=item.goodsName
        content.text=item.goodsDesc
        // Prefixes the price with the ¥ sign, so a goodsPrice of 99 shows as "¥99".
        price.text="\u00A5"+item.goodsPrice
        price.typeface=typeFace
        // Both branches set visibility and background because holders are recycled, and a row must
        // not keep the look of a selected item it showed earlier.
        if (item.isRead){
            iv_select.visibility=View.VISIBLE
            rl_root.setBackgroundResource(R.drawable.color_f0ffff_r_8_bg)
        }else{
            iv_select.visibility=View.GONE
            rl_root.setBackgroundResource(R.drawable.color_f5f5f5_r_8_bg)
        }
        // The position is read when the tap happens, not when the row is bound.
        rl_root.setOnClickListener {
            mOnClick?.onClick(
                helper.position
            )
        }


    }
    interface OnClick {
        fun onClick(position: Int)
    }
}
