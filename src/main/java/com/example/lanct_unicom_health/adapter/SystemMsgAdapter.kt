/*
 * Binds system message records to list rows. The base quick adapter receives the data list and row
 * layout in the constructor and calls convert once for each row it shows. convert copies that
 * item's push time, title and content into the row's three text views.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.SystemMsgAcBean

/**
 *  系统消息
 * */
class SystemMsgAdapter : BaseQuickAdapter<SystemMsgAcBean, BaseViewHolder> {
    val activity: Activity

    constructor(data: MutableList<SystemMsgAcBean>, activity: Activity, layoutResId: Int) : super(layoutResId, data) {
        this.activity = activity
    }



    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SystemMsgAcBean?) {

        val tvTitle = helper.getView<TextView>(R.id.tv_msg_title)
        val tvContent = helper.getView<TextView>(R.id.tv_msg_content)
        val tvTime = helper.getView<TextView>(R.id.tv_msg_time)
        helper.getView<View>(R.id.sys_msg)


        // A null item sets none of the three views, so they keep whatever text the reused row view
        // already held.
        item?.let {
            tvTime.text = item.pushDatetime
            tvTitle.text = item.title
            tvContent.text = item.content
        }

    }
}
