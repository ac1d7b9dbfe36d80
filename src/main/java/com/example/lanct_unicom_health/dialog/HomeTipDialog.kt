/*
 * Shows the home tip dialog, whose confirm button stays disabled until a countdown ends and then
 * records that the tip was acknowledged. initCreateData disables the button and starts a TimerUtil
 * countdown. The countdown listener rewrites the button label on each tick and re-enables the
 * button when it finishes. The click handler saves is_home_first, cancels the timer and dismisses
 * the dialog.
 */
package com.example.lanct_unicom_health.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.Button

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.TimerUtil
import com.example.lib_network.dialog.BaseDialog
import com.example.lib_network.util.SPUtils

class HomeTipDialog:BaseDialog {
    constructor(activity: Activity) : super(activity)
    override fun initCreateData() {
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.sms_btn_sure).isEnabled=false

        findViewById<Button>(R.id.sms_btn_sure).isClickable=false

        val timerUtil = TimerUtil(5000, 999)
        timerUtil.setCountDownTimerListener(object : TimerUtil.CountDownTimerListener {
            @SuppressLint("SetTextI18n")
            override fun startCount(millsUtilFinished: Long) {
                // Integer division truncates the remaining milliseconds, so 4999 is shown as 4s.
                findViewById<Button>(R.id.sms_btn_sure).text="确定（${millsUtilFinished/1000}s）"
            }
            override fun finishCount() {
                findViewById<Button>(R.id.sms_btn_sure).text="确定"
                timerUtil.cancel()

                findViewById<Button>(R.id.sms_btn_sure).isEnabled=true

                findViewById<Button>(R.id.sms_btn_sure).isClickable=true
            }
        })
        timerUtil.start()

        findViewById<Button>(R.id.sms_btn_sure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // This flag is written only here, and the button cannot be tapped until
                // finishCount re-enables it.
                SPUtils.put("is_home_first",true)
                timerUtil.cancel()
                dismiss()
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.home_dialog
    }

}
