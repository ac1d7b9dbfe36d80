/*
 * Shows a short notice whose confirm label counts down. The dialog closes either when the
 * countdown finishes or when the button is pressed, and the timer is cancelled in both cases.
 */
package com.example.lanct_unicom_health.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.Button

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.TimerUtil
import com.example.lib_network.dialog.BaseDialog

class SMSTipDialog: BaseDialog {
    private var listener:OnClickListener?=null
    constructor(activity: Activity) : super(activity)
    override fun initCreateData() {
        setCanceledOnTouchOutside(false)

        val timerUtil = TimerUtil(3000, 999)
        timerUtil.setCountDownTimerListener(object : TimerUtil.CountDownTimerListener {
            @SuppressLint("SetTextI18n")
            override fun startCount(millsUtilFinished: Long) {
                // millsUtilFinished/1000 truncates, so 2999 ms is shown as 2s.
                findViewById<Button>(R.id.sms_btn_sure).text="确定（${millsUtilFinished/1000}s）"
            }
            override fun finishCount() {
                // Unlike the home tip, finishing the countdown closes the dialog itself instead of
                // enabling the button.
                dismiss()
                timerUtil.cancel()
            }
        })
        timerUtil.start()

        findViewById<Button>(R.id.sms_btn_sure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                timerUtil.cancel()
                dismiss()
            }
        })
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
    override fun getLayoutRes(): Int {
        return R.layout.sms_dialog
    }

    interface OnClickListener {
        //点击响应页面
        fun clickOk(position: Int)
    }

}
