/*
 * Holds one banner entry; the banner library obtains its image through getXBannerUrl.
 */
package com.example.lib_network.bean

import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import java.io.Serializable

data class HomeBannerItemBean(
    var targetPageCode: String?,
    var bannerUrl: String?,
    var bannerName: String?,
    var linkUrl: String?,
) : SimpleBannerInfo(), Serializable {

    /**
     * Returns bannerUrl unchanged, so a null URL is passed through as-is.
     */
    override fun getXBannerUrl(): Any? = bannerUrl

}
