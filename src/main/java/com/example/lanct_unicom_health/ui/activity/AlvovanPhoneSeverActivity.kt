/*
 * Collects a phone number and an SMS code in a window anchored to the bottom of the screen. It
 * sends a login request built from those inputs plus values already stored in SPUtils, and returns
 * the response to the caller as JSON. onCreate sizes the window and wires the clicks, then
 * registers this activity as the presenter's view, so the presenter's callbacks successCode and
 * successPhone land here.
 */
package com.example.lanct_unicom_health.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.widget.SubmitControl
import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.bean.LoginReq
import com.example.lib_network.mvp.Face.PhoneContact
import com.example.lib_network.mvp.Face.PhonePresenter
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.example.lib_network.util.UIUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.alvovan_phone_sever_activity.*

class AlvovanPhoneSeverActivity : BaseActivity(), PhoneContact.View {
    // Created on first access, which is the setVM call at the end of onCreate, so it exists before
    // any click handler runs.
    val presenter: PhonePresenter by lazy { PhonePresenter() }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alvovan_phone_sever_activity)
        windowColor()
        initView()
        presenter.setVM(this)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        tv_time.setOnClickListener {
            // Only input exactly 11 characters long passes; a 10-digit entry shows the toast, and
            // no code is requested.
            if (TextUtils.isEmpty(tv_phone.text.toString()) || tv_phone.text.length != 11) {
                ToastUtil.showCenterToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            presenter.getSmsCode(tv_phone.text.toString())
        }
        iv_phone_closed.setOnClickListener {
            // Closing clears the stored token and posts an event before finishing, and no result
            // is set here for the caller.
            SPUtils.put("token", "")
            rxManager.post("FROM_LOGIN_FINISH_CAREM", "FROM_LOGIN_FINISH_CAREM")
            finish()
        }
        btn_confirm.setOnClickListener {
            if (TextUtils.isEmpty(tv_phone.text.toString()) || tv_phone.text.length != 11) {
                ToastUtil.showCenterToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone_et_sms.text.toString())) {
                ToastUtil.showCenterToast("请输入验证码")
                return@setOnClickListener
            }
            // Only the mobile number and the code come from the screen. Name, card number and
            // referee code are read from SPUtils, and faceId comes from the launching intent,
            // defaulting to 0 when absent.
            val req = LoginReq()
            req.mobile = tv_phone.text.toString()
            req.name = SPUtils.getString("sp_user_name")
            req.cardNo = SPUtils.getString("id")
            req.refereeCode = SPUtils.getString("SP_USER_CODE_QE")
            req.faceId = intent.getIntExtra("faceId", 0)
            req.otp =
                if (TextUtils.isEmpty(phone_et_sms.text.toString())) "123" else phone_et_sms.text.toString()
            presenter.getLogin(req)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume: it resets the shared SubmitControl instance before registering
        // both inputs and the confirm button again.
        SubmitControl.getInstance().initConroller()
        SubmitControl.getInstance().addView(phone_et_sms)
        SubmitControl.getInstance().addView(tv_phone)
        SubmitControl.getInstance().setSubmitButton(btn_confirm)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun windowColor() {
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Leaves 70dp uncovered above the bottom-anchored window; if dp2px returns 210 for 70f, a
        // screen 2340 px tall gives a window 2130 px tall.
        attributes.height =
            UIUtil.getScreenHeight(this) - DeviceUtil.dp2px(this, 70f)
        window.attributes = attributes
        // Touches outside the shortened window do not finish the activity.
        setFinishOnTouchOutside(false)
    }

    override fun successPhone(data: FaceIdResp?) {
        val intent = Intent()
        intent.putExtra(
            "USER_UPDATE_PHONE",
            Gson().toJson(data)
        )
        // The caller reads the JSON under USER_UPDATE_PHONE, and Gson writes the text null when
        // data is null.
        setResult(10000, intent)
        finish()
    }

    override fun successCode() {
        codeDownTime()
    }
    private fun codeDownTime() {
        // Runs only after the presenter reports that the code was sent, passing 60 * 1000 = 60000
        // and 999 as the timer arguments along with the suffix text.
        tv_time.startCountDownTimer(
            60 * 1000,
            999,
            "后重新发送"
        )
        // 设置start计时时显示的文本颜色
        tv_time.setStartCountDownStateColor("#00CECC")
        // 设置stop计时时显示的文本颜色
        tv_time.setStopCountDownColor("#00CECC")
    }
}
