/*
 * Groups tool, header-banner and article lists; any of the three may be null.
 */
package com.example.lib_network.bean

data class HomeItemBean(
    var TOOLS: MutableList<HomeToolsItemBean>?,
    var HEADER: MutableList<HomeBannerItemBean>?,
    var article: ArrayList<ArticleData>?,
) : BaseResponse()
