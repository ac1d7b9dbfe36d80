/*
 * Renders the home screen list, where each BaseMultiBean's item type picks a layout: 0 banner, 1
 * tool grid, 2 static tip, 3 article list. convert dispatches on the view type and casts the item
 * to the bean class for that type, so a bean whose type and class disagree throws
 * ClassCastException. The tool and article rows each build a nested RecyclerView with its own
 * adapter and turn taps into navigation, mostly through ChannelIntentFactory. The banner row shows
 * the city name set by funSetCity and reports taps on its edit icon and city label to the listener
 * given to setOnClick.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.activity.HulianwangYiyuan
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lib_network.bean.BaseMultiBean
import com.example.lib_network.bean.HomeArticleBean
import com.example.lib_network.bean.HomeBannerBean
import com.example.lib_network.bean.HomeToolsBean
import com.example.lib_network.ui.BaseActivity
import com.stx.xhb.xbanner.XBanner

class HomeMultiAdapter(data: MutableList<BaseMultiBean>) :
    BaseMultiItemQuickAdapter<BaseMultiBean?, BaseViewHolder>(data) {
    /**
     * Stays empty until funSetCity is called, so the banner's city label starts blank.
     */
    private var mCityName="";
    /**
     * These keys must match the itemType values carried by the beans, or rows find no layout.
     */
    init {
        //banner  布局
        addItemType(0, R.layout.banner_layout)
        //工具
        addItemType(1, R.layout.home_tool_layout)
        //温馨提示
        addItemType(2, R.layout.home_tip_layout)
        //资讯
        addItemType(3, R.layout.home_news_layout)
    }

    override fun convert(
        helper: BaseViewHolder,
        item: BaseMultiBean?
    ) {
        // Type 2 binds no data because its tip layout is static.
        when (helper.itemViewType) {
            //banner  布局
            0 -> {
                funBannerAc(helper, item as HomeBannerBean)
            }
            //工具
            1 -> {
                funToolsAc(helper, item as HomeToolsBean)
            }
            //温馨提示
            2 -> {}
            //资讯
            3 -> {
                funNewsAc(helper, item as HomeArticleBean)
            }
        }
    }

    /**
     * banner 的处理
     */
    @SuppressLint("SetTextI18n")
    private fun funBannerAc(helper: BaseViewHolder, item: HomeBannerBean) {
        val xBanner =helper.getView<XBanner>(R.id.home_banner)
        val cityNameTv =helper.getView<TextView>(R.id.home_tv_name)
        cityNameTv.text=mCityName
        // The banner pages come from the same list that loadImage indexes below, so page n shows
        // homeToolsItemBean[n].
        xBanner.setBannerData(R.layout.xbanner_layout, item.homeToolsItemBean)
        // Listener codes are strings rather than indexes: "0" means the edit icon was tapped, "1"
        // the city label.
        helper.getView<ImageView>(R.id.home_edit).setOnClickListener {
            mOnClick?.onClick("0")
        }
        helper.getView<TextView>(R.id.home_tv_name).setOnClickListener {
            mOnClick?.onClick("1")
        }
        xBanner.loadImage { _, _, view, position ->
            val banner = view.findViewById<ImageView>(R.id.fl_iv)
            // Each page image is drawn with corners rounded by 16 pixels.
            Glide.with(xBanner.context).load(item.homeToolsItemBean?.get(position)?.bannerUrl)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(16)
                    )
                )
                .into(banner)
        }

    }

    /**
     * Rebinds every row, nested lists included, just to refresh the banner's city label.
     */
    fun funSetCity(cityName:String){
         mCityName=cityName;
        notifyDataSetChanged()
    }
    /**
     * adapter 的处理
     */
    private fun funToolsAc(helper: BaseViewHolder, item: HomeToolsBean) {
        val homeTollRv = helper.getView<RecyclerView>(R.id.home_tool_rv)
        // Nested scrolling is turned off so the four-column grid scrolls with the outer list
        // instead of on its own.
        homeTollRv.isNestedScrollingEnabled = false
        homeTollRv.layoutManager =
            GridLayoutManager(BaseActivity.activity, 4, GridLayoutManager.VERTICAL, false)
        // A fresh adapter is built on each bind, so tool taps always refer to the current item's
        // list.
        val adapter = HomeToolsAdapter(
            item.homeToolsItemBean,
            BaseActivity.activity
        )


        homeTollRv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
           if(TextUtils.equals(item.homeToolsItemBean?.get(position)?.targetPageCode,"INTERNET_HOSPITAL")){
               val intent = Intent(BaseActivity.activity,HulianwangYiyuan::class.java)
               BaseActivity.activity.startActivity(intent)
           }else{
               ChannelIntentFactory.createIntent(
                   BaseActivity.activity,
                   item.homeToolsItemBean?.get(position)?.targetPageCode,
                   item.homeToolsItemBean?.get(position)?.linkUrl,
                   ""
               )
           }

        }

    }

    /**
     * 资讯的处理
     */
    private fun funNewsAc(helper: BaseViewHolder, item: HomeArticleBean) {
        val homeNewsRv = helper.getView<RecyclerView>(R.id.home_new_rv)
        homeNewsRv.isNestedScrollingEnabled = false
        homeNewsRv.layoutManager = LinearLayoutManager(BaseActivity.activity)
        val adapter = HomeNewsSingleItemAdapter(
            item.homeToolsItemBean,
            BaseActivity.activity
        )
        homeNewsRv.adapter = adapter
        // Every article tap uses the fixed "HEALTH_RECORD" code together with that article's url.
        adapter.setOnItemClickListener { _, _, position ->
            ChannelIntentFactory.createIntent(
                BaseActivity.activity,
                "HEALTH_RECORD",
                item.homeToolsItemBean?.get(position)?.url,
                ""
            )
        }
    }

    interface OnClick {
        fun onClick(position: String)
    }

    private var mOnClick: OnClick? = null

    /**
     * Accepts only a HomeFragment, which is stored as the OnClick listener.
     */
    fun setOnClick(onClick: HomeFragment
    ) {
        mOnClick = onClick
    }
}
