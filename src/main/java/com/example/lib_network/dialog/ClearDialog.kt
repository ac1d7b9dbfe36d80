/*
 * Shows a two-button confirmation dialog: confirm calls the optional listener and then dismisses,
 * while cancel only dismisses. The layout comes from getLayoutRes and the buttons are wired in
 * initCreateData.
 */
package com.example.lib_network.dialog

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView

import com.example.lib_network.R

/**
 * msg is a string resource id; 0 keeps the layout's own content text.
 */
class ClearDialog(activity: Activity, val msg: Int = 0) : BaseDialog(activity) {
    private var listener: OnClickListener? = null
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }


    override fun getLayoutRes(): Int {
        return R.layout.clear_dialog
    }

    override fun initCreateData() {


        findViewById<TextView>(R.id.tv_clear_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_clear_sure).setOnClickListener {
            // With no listener set, confirm only closes the dialog.
            listener?.clickOk()
            dismiss()
        }
        if (msg != 0) {
            val view = findViewById<TextView>(R.id.tv_content)
            // A nonzero msg that is not a string resource id makes getString throw
            // Resources.NotFoundException.
            view.text = context.resources.getString(msg)
        }


    }

    /**
     * An empty string keeps that button's existing label. It may be called before show: the
     * content is created first.
     */
    fun setChangMsg(leftStr: String, rightStr: String) {
        create()
        if (!TextUtils.isEmpty(leftStr)) {
            findViewById<TextView>(R.id.tv_clear_cancel).text = leftStr
        }
        if (!TextUtils.isEmpty(rightStr)) {
            findViewById<TextView>(R.id.tv_clear_sure).text = rightStr
        }
    }

    interface OnClickListener {
        fun clickOk();
    }
}
