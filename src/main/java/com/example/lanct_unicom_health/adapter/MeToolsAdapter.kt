/*
 * Binds each MeInfoModule to a cell showing its bannerName text and an image that Glide loads from
 * bannerUrl.
 */
package com.example.lanct_unicom_health.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.MeInfoModule
import java.util.ArrayList

/**
 * 描述：mine adapter
 */
class MeToolsAdapter(data:ArrayList<MeInfoModule>, val activity: Activity) : BaseQuickAdapter<MeInfoModule?, BaseViewHolder>
    (R.layout.me_tools_item_layout, data) {
    override fun convert(helper: BaseViewHolder, item: MeInfoModule?) {
       item?.let {
           helper.getView<TextView>(R.id.me_tv_name).text=it.bannerName
           val img = helper.getView<ImageView>(R.id.me_iv_msg)
           // Glide is tied to the activity, so the load follows the activity's lifecycle rather
           // than the cell's. A null item skips binding entirely.
           Glide.with(activity).load(item.bannerUrl) .into(img)
       }


    }
}
