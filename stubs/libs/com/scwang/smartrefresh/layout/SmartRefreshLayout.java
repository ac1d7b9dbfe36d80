// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): holds its content (and an optional
// RefreshHeader child); a pull down past the header height at the top refreshes, a pull up at the bottom
// loads more, each until the matching finish call.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private final int triggerHeight;
    private final int touchSlop;
    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private RefreshState state = RefreshState.None;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                // Of the header's callbacks only onPullingDown, onStartAnimator, onFinish and
                // onStateChanged are called here; the library also calls onInitialized and
                // onReleasing.
                header = (RefreshHeader) child;
            } else {
                content = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    public void finishRefresh(int delayed) {
        if (delayed > 0) {
            postDelayed(() -> finishRefresh(0), delayed);
        } else if (state == RefreshState.Refreshing) {
            int wait = header != null ? header.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            if (wait > 0) {
                postDelayed(this::reset, wait);
            } else {
                reset();
            }
        }
    }

    /**
     * success is ignored and no footer is told, whereas the library hands success to its footer's
     * onFinish.
     */
    public void finishLoadmore(boolean success) {
        if (state == RefreshState.Loading) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state != RefreshState.None) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)
                    || dy < -touchSlop && loadmoreListener != null && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return content != null && state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                moveTo((ev.getY() - downY) * DRAG_RATE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(float offset) {
        if (content == null || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return;
        }
        if (offset > 0 && refreshListener != null) {
            content.setTranslationY(offset);
            float percent = offset / triggerHeight;
            if (header != null) {
                // The trigger height goes in as both height and extendHeight, whereas the library
                // passes the header's own extend height as the last argument.
                header.onPullingDown(percent, (int) offset, triggerHeight, triggerHeight);
            }
            setState(percent >= 1 ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0 && loadmoreListener != null) {
            content.setTranslationY(offset);
            setState(-offset >= triggerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        switch (state) {
            case ReleaseToRefresh:
                setState(RefreshState.Refreshing);
                // The content jumps to the trigger height without animation, whereas the library
                // animates it there.
                content.setTranslationY(triggerHeight);
                if (header != null) {
                    header.onStartAnimator(this, triggerHeight, triggerHeight);
                }
                refreshListener.onRefresh(this);
                break;
            case ReleaseToLoad:
                setState(RefreshState.Loading);
                content.setTranslationY(-triggerHeight);
                loadmoreListener.onLoadmore(this);
                break;
            case PullDownToRefresh:
                setState(RefreshState.PullDownCanceled);
                reset();
                break;
            case PullUpToLoad:
                setState(RefreshState.PullUpCanceled);
                reset();
                break;
            default:
                break;
        }
    }

    private void reset() {
        if (content != null) {
            content.setTranslationY(0);
        }
        setState(RefreshState.None);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old != newState) {
            state = newState;
            if (header != null) {
                header.onStateChanged(this, old, newState);
            }
        }
    }
}
