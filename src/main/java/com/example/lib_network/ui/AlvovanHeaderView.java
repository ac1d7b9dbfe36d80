/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a single image and grows it with the
 * pull. It starts hidden, appears once the pull passes 60 percent, and scales the image from 0.2
 * up to 0.5. It hides again when the pull drops back, when a refresh finishes and when the pull is
 * cancelled. The remaining callbacks only log or do nothing.
 */
package com.example.lib_network.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.example.lib_network.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

class AlvovanHeaderView extends LinearLayout implements RefreshHeader {

    /**
     * Image inside the inflated layout. The scaling in onPullingDown acts on this image rather
     * than on this container.
     */
    private ImageView headerView;

    public AlvovanHeaderView(Context context) {
        super(context);
        initView(context);
    }


    public AlvovanHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public AlvovanHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }




    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView(Context context) {
        // Inflated without a parent and then added to this layout, so the XML root's layout params
        // are not used.
        View inflate = LayoutInflater.from(context).inflate(R.layout.alvovan_header_view, null);
        headerView = inflate.findViewById(R.id.alvovan_view);
        // Glide loads the already-resolved drawable into the image view.
        Glide.with(context).load(context.getResources().getDrawable(R.drawable.icon_tr_header)).into(headerView);
        this.addView(inflate);

        // The start scale matches the minimum scale used in onPullingDown. The header stays GONE
        // until a pull passes the threshold.
        headerView.setScaleX(0.2f);
        headerView.setScaleY(0.2f);
        setVisibility(View.GONE);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @NonNull
    @Override
    public View getView() {
        // The header is this layout itself.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return null;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
        Log.i("AlvovanHeaderView---", "---onPullingDown");
        // The scale starts at 0.2 and rises one-for-one with the percent past 0.6, capped at 0.5.
        // For example, percent 0.7 gives about 0.3, while percent 1.2 would give 0.8 and is
        // clamped to 0.5.
        float scaleXY = 0.2f;
        if (percent > 0.6) {
            setVisibility(View.VISIBLE);
            scaleXY += (percent - 0.6f);
            if (scaleXY >= 0.5) {
                scaleXY = 0.5f;
            }
            headerView.setScaleX(scaleXY);
            headerView.setScaleY(scaleXY);
        } else {
            // At or below 60 percent the header is hidden, so easing the pull back under the
            // threshold hides it again.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        Log.i("AlvovanHeaderView---", "---onReleasing");
    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int height, int maxDragHeight) {
        Log.i("AlvovanHeaderView---", "---onRefreshReleased");
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        setVisibility(View.GONE);
        // The return value is the delay in milliseconds before the layout closes the header. 0
        // closes it at once, already hidden.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                break;
            case Refreshing:
                break;
            case ReleaseToRefresh:
                break;
            case RefreshFinish:
                break;
            case PullDownCanceled:
                // A cancelled pull hides the header. Every other state leaves visibility to
                // onPullingDown and onFinish.
                setVisibility(View.GONE);
                break;
        }
    }

}
