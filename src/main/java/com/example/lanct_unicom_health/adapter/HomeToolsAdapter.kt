/*
 * Fills each cell of the home tool grid (four columns in HomeMultiAdapter) with an icon loaded by
 * Glide from bannerUrl and the bannerName label.
 */
package com.example.lanct_unicom_health.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.HomeToolsItemBean

/**
 * 描述：首页top adapter
 */
class HomeToolsAdapter(data: MutableList<HomeToolsItemBean>, val activity: Activity) : BaseQuickAdapter<HomeToolsItemBean?, BaseViewHolder>
    (R.layout.home_tools_item_layout, data) {
    override fun convert(helper: BaseViewHolder, item: HomeToolsItemBean?) {
        val img = helper.getView<ImageView>(R.id.home_tools_top_iv)
        // Null items skip binding, so a recycled cell keeps its previous icon and label.
        item?.let {
            Glide.with(img.context).load(item.bannerUrl) .into(img)
            helper.getView<TextView>(R.id.home_tools_tv).text=item.bannerName
        }
    }
}
