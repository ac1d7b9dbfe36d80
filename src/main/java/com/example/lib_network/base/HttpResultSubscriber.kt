/*
 * Turns HttpResult responses into success or error callbacks as a base RxJava subscriber. onNext
 * sends a result whose code is 0 to success and any other code to onError(code, msg). Transport
 * failures arrive in onError(Throwable), which reads the error body and picks onError, onNoContent
 * or starting the login-and-register activity. Subclasses must implement success and may override
 * the two hooks, which do nothing by default.
 */
package com.example.lib_network.base

import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import com.example.lib_network.bean.ErrorData
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.ui.BaseActivity
import org.json.JSONObject
import retrofit2.HttpException
import rx.Subscriber

abstract class HttpResultSubscriber<T> : Subscriber<HttpResult<T>>() {
    /**
     * The only result code onNext treats as success.
     */
    private val OK_CODE = 0

    abstract fun success(t: HttpResult<T>)

    open fun onError(code: Int, msg: String) {
    }

    open fun onNoContent() {}

    override fun onCompleted() {
    }

    /**
     * An HttpException's error body is read as JSON with "code" and "message". A body that is not
     * reaches onError with the HTTP status and the exception's message (onNoContent on a 5xx); any
     * other failure (a timeout, no network) reaches onError with -1 and its message.
     */
    override fun onError(e: Throwable?) {
        e?.printStackTrace()
        if (e is HttpException) {
            try {
                val response = e.response()
                val responseStr = response!!.errorBody()!!.string()
                val `object` = JSONObject(responseStr)
                val code = `object`.getInt("code")
                // This body code skips the status checks and starts the login activity; no error
                // callback runs for it.
                if (code == 4119402) {
                    // 踢下线 跳转到登录界面
                    processKickOff()
                } else if (e.code() >= 500 && e.code() < 600) {
                    onNoContent()
                } else {
                    // Example: status 400 with body {"code":1001,"message":"x"} gives
                    // onError(1001, "x").
                    val msg: String = ErrorData(`object`.getInt("code"), `object`.getString("message")).msg
                    onError(ErrorData(`object`.getInt("code"), `object`.getString("message")).code, msg)
                }
            } catch (e1: Exception) {
                // Reached when the body is absent, unreadable or lacks code or message; falls back
                // to the HTTP status.
                e1.printStackTrace()
                if (e.code() >= 500 && e.code() < 600) onNoContent() else onError(e.code(), e.message ?: "")
            }
        } else {
            onError(-1, e?.message ?: "")
        }
    }

    /**
     * 处理被踢下线
     */
    private fun processKickOff() {
        val intent = Intent()
        intent.component = ComponentName("com.example.lanct_unicom_health",
                "com.example.lanct_unicom_health.ui.activity.LoginAndRegisterActivity")
        // Launches from whatever activity BaseActivity.activity holds when the error arrives.
        BaseActivity.activity.startActivity(intent)
    }

    override fun onNext(t: HttpResult<T>?) {
        if (t != null && t.code == OK_CODE) {
            success(t)
        } else {
            // A null or empty msg is passed on as "", so the onError hook receives a non-null
            // string.
            if (TextUtils.isEmpty(t!!.msg)) {
                onError(t.code, "")
            } else {
                onError(t.code, t.msg!!)
            }
        }
    }
}
