/*
 * Serializable tool entry with the same fields as HomeBannerItemBean, but no banner base class.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class HomeToolsItemBean(
    var targetPageCode: String?,
    var bannerUrl: String?,
    var bannerName: String?,
    var linkUrl: String?
) : Serializable
