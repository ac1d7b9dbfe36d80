/*
 * Holds the view that presenters call back into; until setVM runs, their callbacks are skipped.
 */
package com.alvovan.network.mvp.base

import android.content.Context

abstract class BasePresenter<V> {
    var view: V? = null
    var mContext: Context? = null
    fun setVM(v: V) {
        this.view = v
    }

    var map: HashMap<String, Any> =
            HashMap()
}
