/*
 * Logs in with a phone number and a one-time code. On the "get_net_phone_work" RX event the phone
 * box may be filled from the server, using the card number and name already stored. A code request
 * starts a 60-second countdown on the send button, and a login sends the phone and code with the
 * stored name, card number and referee code. On success the returned account fields are stored in
 * SPUtils and IM login follows. The main screen opens and "from_login_finish" goes out on EventBus
 * only after IM login succeeds.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.dialog.SMSTipDialog
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.bean.ExitReq
import com.example.lib_network.bean.FaceIdResp
import com.example.lib_network.bean.IDCardData
import com.example.lib_network.bean.LoginReq
import com.example.lib_network.mvp.Face.SMSContact
import com.example.lib_network.mvp.Face.SMSPresenter
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.im.ImCache
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import kotlinx.android.synthetic.main.sms_fragment.*
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

/**
 * 验证码登录
 */
class SMSFragment : BaseFragment(), SMSContact.View {

    /**
     * Created on first use; initView attaches this fragment as its view before any request can be
     * made.
     */
    private val presenter: SMSPresenter by lazy { SMSPresenter() }

    override fun getLayout(): Int = R.layout.sms_fragment

    override fun initView(view: View, savedInstanceState: Bundle?) {
        presenter.setVM(this)
        //切到本页时按身份证取手机号
        rxManager.on("get_net_phone_work", Action1<String> {
            presenter.getPhone(ExitReq(SPUtils.getString("id"), SPUtils.getString("sp_user_name")))
        })
        sms_tv_time.setOnClickListener {
            // The only check is a length of exactly 11 characters; the same rule guards the login
            // button.
            if (sms_et_phone.text.length != 11) {
                ToastUtil.showCenterToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            presenter.getSmsCode(sms_et_phone.text.toString())
        }
        sms_btn_login.setOnClickListener {
            if (sms_et_phone.text.length != 11) {
                ToastUtil.showCenterToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(sms_et_code.text.toString())) {
                ToastUtil.showCenterToast("请输入验证码")
                return@setOnClickListener
            }
            presenter.getLogin(LoginReq(mobile = sms_et_phone.text.toString(), otp = sms_et_code.text.toString(),
                name = SPUtils.getString("sp_user_name"), cardNo = SPUtils.getString("id"),
                refereeCode = SPUtils.getString("SP_USER_CODE_QE")))
        }
    }

    override fun successPhone(data: String?) {
        //没有查到号码时保留已输入的号码
        if (!TextUtils.isEmpty(data)) sms_et_phone.setText(data)
    }

    override fun successCode() {
        SMSTipDialog(requireActivity()).show()
        // 60000 ms with a 999 ms tick: the button starts near "60s" and drops by about one second
        // per tick.
        sms_tv_time.startCountDownTimer(60 * 1000, 999, "后重新发送")
    }

    override fun successLogin(data: FaceIdResp?) {
        val result = data ?: return
        // The session keys are written before IM login starts, so they stay stored whatever the IM
        // login result is.
        SPUtils.put("token", result.token)
        SPUtils.put("user_phone", result.mobile)
        SPUtils.put("sp_user_name", result.name)
        SPUtils.put("id", result.cardNo)
        SPUtils.put("pay_id", result.id.toString())
        SPUtils.put("acctoken", result.accountPassword)
        SPUtils.put("accid", result.accountNo)
        NimUIKit.login(LoginInfo(result.accountNo, result.accountPassword), object : RequestCallback<LoginInfo> {
            // Only here, after IM login, does the app move on; the account is cached for the IM
            // kit first.
            override fun onSuccess(param: LoginInfo?) {
                ImCache.setAccount(result.accountNo)
                ToastUtil.showCenterToast("登录成功")
                OpenActivityUtils.startMainAc(requireContext())
                EventBus.getDefault().post("from_login_finish")
            }

            // Neither failure path shows a message or navigates, so the user stays on this screen.
            override fun onFailed(code: Int) {}

            override fun onException(exception: Throwable?) {}
        })
    }

    override fun successIDData(data: IDCardData?) {}

    override fun onFailure(msg: String?) {
        ToastUtil.showCenterToast(msg)
    }
}
