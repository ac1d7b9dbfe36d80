/*
 * Shows a confirm/cancel dialog from order_dialog: confirm runs the optional listener and then
 * dismisses, while cancel only dismisses.
 */
package com.example.lib_network.dialog

import android.app.Activity
import android.widget.TextView

import com.example.lib_network.R

class OrderDialog(activity: Activity, val msg: Int = 0) : BaseDialog(activity) {
    private var listener: OnClickListener? = null
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }


    override fun getLayoutRes(): Int {
        return R.layout.order_dialog
    }

    override fun initCreateData() {


        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // With no listener set, this tap just dismisses.
            listener?.clickOk()
            dismiss()
        }



    }


    /**
     * This interface is separate from ClearDialog.OnClickListener, so a listener written for one
     * does not fit the other.
     */
    interface OnClickListener {
        fun clickOk();
    }
}
