// Stand-in for XBanner (com.stx.xhb.xbanner): a swipeable banner on a ViewPager; each page inflates the given
// layout and is handed, with its model, to the loadImage callback that fills it.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private BannerPagerAdapter pagerAdapter;
    private XBannerAdapter loader;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(int layoutResource, List<? extends SimpleBannerInfo> models) {
        pagerAdapter = new BannerPagerAdapter(layoutResource, models == null ? new ArrayList<>() : models);
        // Pages do not turn on their own here, whereas XBanner auto-plays by default.
        pager.setAdapter(pagerAdapter);
    }

    /** Sets the callback that fills each page, and fills the pages already shown. */
    public void loadImage(XBannerAdapter loader) {
        this.loader = loader;
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.pages.size(); i++) {
                int position = pagerAdapter.pages.keyAt(i);
                loader.loadBanner(this, pagerAdapter.models.get(position), pagerAdapter.pages.valueAt(i), position);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        final int layoutResource;
        final List<? extends SimpleBannerInfo> models;
        final SparseArray<View> pages = new SparseArray<>();

        BannerPagerAdapter(int layoutResource, List<? extends SimpleBannerInfo> models) {
            this.layoutResource = layoutResource;
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(layoutResource, container, false);
            container.addView(page);
            pages.put(position, page);
            if (loader != null) {
                loader.loadBanner(XBanner.this, models.get(position), page, position);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
