/*
 * Binds each ArticleData to a news row showing title, tip and time, plus an image on the right.
 * The image is loaded through Glide only when img is non-empty and is hidden otherwise. A null
 * item leaves the recycled row's views as they were.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.ArticleData
import com.shehuan.niv.NiceImageView

/**
描述：资讯adapter
 */
class HomeNewsSingleItemAdapter(data: List<ArticleData>, val activity: Activity) : BaseQuickAdapter<ArticleData?, BaseViewHolder>
    (R.layout.home_adapter_item_layout, data) {
    val typeFace= Typeface.createFromAsset(activity.assets, "fonts/DIN-Medium.ttf");
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ArticleData?) {

        val title = helper.getView<TextView>(R.id.tv_Left_title)
        val tip = helper.getView<TextView>(R.id.tv_price)
        val time = helper.getView<TextView>(R.id.tv_Right_title)
        val iv_right = helper.getView<NiceImageView>(R.id.iv_card_right)
        item?.let {
            // TextUtils.isEmpty treats null and "" alike. Both branches set visibility so a
            // recycled row never keeps an earlier article's image.
            if (TextUtils.isEmpty(it.img)){
                iv_right.visibility = View.GONE
            }else{
                iv_right.visibility =View.VISIBLE
                Glide.with(title.context).load(it.img).into(iv_right)
            }
            title.text=it.title
            tip.text=it.tip


            time.text=it.time

        }


    }
}
