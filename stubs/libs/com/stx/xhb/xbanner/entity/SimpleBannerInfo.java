// Stand-in for XBanner (com.stx.xhb.xbanner): a banner page's model, naming its image.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
