/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible frame on every global layout pass. The constructor registers the instance with
 * the view's tree observer, so layout callbacks start once construction ends. onGlobalLayout flips
 * a stored open flag only when the height difference crosses 500 pixels in the matching direction,
 * then notifies each registered listener in insertion order. The height seen at the last opening
 * is kept for callers to read.
 */
package com.example.lanct_unicom_health.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import java.util.LinkedList

class SoftKeyBroadManager : ViewTreeObserver.OnGlobalLayoutListener {

    private var activityRootView: View? = null
    /**
     * Current open or closed state; onGlobalLayout only notifies when a measurement contradicts
     * it, so each transition is reported once.
     */
    private var isSoftKeyboardOpened: Boolean = false
    /**
     * Height difference recorded at the last open notification; closing does not reset it.
     */
    var lastSoftKeyboardHeightInPx: Int = 0
        private set
    private var listeners: MutableList<SoftKeyboardStateListener>? = null

    /**
     * 构造SoftKeyboardTool
     *
     * @param activityRootView 监听的根View
     */
    @JvmOverloads
    constructor(activityRootView: View, isSoftKeyboardOpened: Boolean = false) {
        listeners = LinkedList<SoftKeyboardStateListener>()
        this.activityRootView = activityRootView
        this.isSoftKeyboardOpened = isSoftKeyboardOpened
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        //r 矩形区域 window显示的大小 width是widow 宽度，height:window高度
        activityRootView!!.getWindowVisibleDisplayFrame(r)
        //计算差值
        val heightDiff = activityRootView!!.rootView.height - (r.bottom - r.top)
        // A difference of exactly 500 matches neither branch, so the state and listeners are left
        // untouched.
        if (!isSoftKeyboardOpened && heightDiff > 500) { // 500是可以自己改的
            isSoftKeyboardOpened = true
            notifyOnSoftKeyboardOpened(heightDiff)
        } else if (isSoftKeyboardOpened && heightDiff < 500) { // 500是可以自己改的
            isSoftKeyboardOpened = false
            notifyOnSoftKeyboardClosed()
        }
    }

    /**
     * Changes the flag without notifying anyone; e.g. setting true while the keyboard is down
     * means the next layout with a difference under 500 fires a close callback.
     */
    fun setIsSoftKeyboardOpened(isSoftKeyboardOpened: Boolean) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened
    }

    /**
     * Add a new keyboard listener
     * @param listener callback
     */
    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners!!.add(listener)
    }

    /**
     * Remove a registered listener
     * @param listener [SoftKeyboardStateListener]
     */
    fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener?) {
        listeners!!.remove(listener)
    }

    /**
     * Activity's确认键盘的状态
     * @return true mean is open
     */
    fun isSoftKeyboardOpened(): Boolean {
        return isSoftKeyboardOpened
    }

    private fun notifyOnSoftKeyboardOpened(keyboardHeightInPx: Int) {
        // Stored before the callbacks run, so listeners reading lastSoftKeyboardHeightInPx see the
        // new value.
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx
        for (listener in listeners!!) {
            listener.onSoftKeyboardOpened(keyboardHeightInPx)
        }
    }

    private fun notifyOnSoftKeyboardClosed() {
        for (listener in listeners!!) {
            listener.onSoftKeyboardClosed()
        }
    }

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }
}
