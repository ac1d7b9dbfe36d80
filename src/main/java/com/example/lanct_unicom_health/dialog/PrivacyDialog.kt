/*
 * Presents a privacy prompt that neither an outside touch nor the back key can dismiss. A single
 * listener callback reports which view was tapped, using a code: 3 for agree, 2 for exit, and 0
 * and 1 for the two document links. Agree and exit dismiss the dialog before calling back, while
 * the link taps leave it open. setOnClickListener must be called before the user taps, because
 * each handler does nothing while the listener is null.
 */
package com.example.lanct_unicom_health.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.example.lanct_unicom_health.R
import com.example.lib_network.dialog.BaseDialog
import com.example.lib_network.util.SPUtils

class PrivacyDialog : BaseDialog {
    private var listener:OnClickListener?=null

    constructor(activity: Activity) : super(activity)

    override fun initCreateData() {
        // Html.fromHtml turns the font tags into coloured spans around the two bracketed titles.
        findViewById<TextView>(R.id.tv_privacy).text =
            Html.fromHtml("请点击阅读<font color='#00CECC'>《隐私条款》</font>和<font color='#00CECC'>《服务协议》</font>")
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.btn_login).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // is_first is saved even when no listener is set, though the dialog then stays
                // open.
                SPUtils.put("is_first", true)
                if (listener != null) {
                    dismiss()
                    listener?.clickOk(3)
                }
            }
        })
        findViewById<TextView>(R.id.tv_out).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    dismiss()
                    listener?.clickOk(2)
                }
            }
        })
        findViewById<TextView>(R.id.tv_privacy_o).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener?.clickOk(0)
                }
            }
        })
        findViewById<TextView>(R.id.tv_privacy_t).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener?.clickOk(1)
                }
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.privacy_dialog
    }

    override fun onBackPressed() {
        // 返回键不关闭弹窗
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        //点击响应页面
        fun clickOk(position: Int)
    }
}
