/*
 * Hosts a WebView page whose address comes from the launching intent's "url" extra and links it to
 * native code through a JavaScript interface. Native results go back to the page as
 * "javascript:callback(json)" URLs: refresh builds that JSON from stored user preferences, and
 * payment and login events arriving on rxManager trigger the interface's own refresh. Photo
 * picking starts in showPhoto, which opens the Matisse picker. onActivityResult then hands the
 * chosen URIs to the shared PickPhotoUtil file callback and resets the counters that onFailure
 * uses to decide when the upload callback fires. Links inside the page load in this same WebView,
 * and the back key closes the activity.
 */
package com.example.lanct_unicom_health.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lanct_unicom_health.widget.Glide4Engine
import com.example.lanct_unicom_health.widget.ProgressWebview
import com.example.lib_network.bean.CallBackBean
import com.example.lib_network.common.NormalData
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.SPUtils
import com.google.gson.Gson
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import rx.functions.Action1

class YZWJWCommonWebActivity : BaseActivity() {
    val sb = StringBuffer()
    /**
     * Name of the page's JavaScript function to call when the upload batch ends; set by showPhoto
     * and used once the failure count reaches mFileNum.
     */
    private var mUploadCallBack: String = ""
    private lateinit var js: JsInterface
    /**
     * Number of upload results counted for the current batch; reset to 0 in onActivityResult when
     * a new selection arrives.
     */
    private var currentIndex:Int = 0

    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        // Each failure advances the count: with 3 selected files, the third failure (currentIndex
        // 3 >= mFileNum 3) fires the page's upload callback.
        currentIndex++
        if(currentIndex >= mFileNum){
            refresh(mUploadCallBack)
        }
    }

    /**
     * Serialises a CallBackBean of stored session values with Gson and runs it in the page as a
     * call to the named function.
     */
    private fun refresh(callBack: String) {
        try {
            // An empty stored channelId is sent as "N"; the other fields come from SPUtils,
            // DeviceUtil or fixed literals.
            val callBackBean: CallBackBean = CallBackBean(SPUtils.getString("token"),
                SPUtils.getString("sp_user_name"), SPUtils.getString("id"),
                SPUtils.getString("token_expire"), SPUtils.getString("user_account_info"),
                SPUtils.getString("pay_id"), SPUtils.getString("user_phone"),
                SPUtils.getString("sp_client_name"), SPUtils.getString("id"),
                DeviceUtil.getDeviceId(), SPUtils.getString("user_phone"),
                SPUtils.getString("marketcode"), SPUtils.getString("is_luangue"),
                if (TextUtils.isEmpty(SPUtils.getString("channelId"))) "N" else SPUtils.getString(
                    "channelId"
                ), "2.3.7", true, SPUtils.getString("payCode"), "")
            val json = Gson().toJson(callBackBean)
            // With callBack "onUploaded" the URL becomes javascript:onUploaded({...}), so the JSON
            // object literal is passed straight in as the argument.
            val jsUrl = String.format("javascript:%s(%s)", callBack, json)
            if (findViewById<ProgressWebview>(R.id.webView) != null) {
                findViewById<ProgressWebview>(R.id.webView).loadUrl(jsUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This sits in finally, so the progress dialog is dismissed and sb emptied even when
            // building or injecting the script throws.
            hideProgressDialog()
            sb.delete(0, sb.length)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_yz_activity)
        findViewById<RelativeLayout>(R.id.ll_title_back_bg).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_name).setText("预约挂号")
        findViewById<ImageView>(R.id.iv_left_back)
            .setImageDrawable(resources.getDrawable(R.mipmap.icon_left_back))
        findViewById<ImageView>(R.id.iv_left_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Registered under "javaHandler", so page scripts reach it as window.javaHandler.
        js = JsInterface(this, findViewById<ProgressWebview>(R.id.webView))
        findViewById<ProgressWebview>(R.id.webView).addJavascriptInterface(js, "javaHandler")
        loadUrl()
        findViewById<ProgressWebview>(R.id.webView).setWebViewClient(object :
            WebViewClient() {
            // Each handled path returns true, which keeps links out of the system browser; allowed
            // links are reloaded here with the original, undecoded url, and the decoded form is
            // used only for prefix checks.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    val decodedUrl = URLDecoder.decode(url, "UTF-8")
                    // "hospital://B/" links are swallowed; the title bar only shows on the hospital list page
                    if (decodedUrl.startsWith("hospital://B/")) {
                        return true
                    }
                    if (decodedUrl.startsWith("http://www.jsyz12320.cn/jkyz/static/yz/selectHospitalList.html")) {
                        findViewById<RelativeLayout>(R.id.ll_title_back_bg).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<RelativeLayout>(R.id.ll_title_back_bg).setVisibility(View.GONE)
                    }
                    findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
                    return true
                } catch (e: UnsupportedEncodingException) {
                    // An undecodable URL is dropped and nothing is loaded.
                    return true
                }
            }

            override fun onReceivedSslError(view: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
                // Cancelling aborts any page whose certificate fails validation instead of
                // proceeding.
                sslErrorHandler.cancel()
            }

            override fun onReceivedError(view: WebView, webResourceRequest: WebResourceRequest, webResourceError: WebResourceError) {
            }
        })
        // Both payment values re-run the page's payment callback; only the success value also
        // closes this screen afterwards.
        rxManager.on("from_wxpay_finish", object : Action1<String> {
            override fun call(str: String?) {
                if (str == "from_wxpay_finish") {
                    js.refresh(js.payCallBack)
                }
                if (str == "from_wxpay_finish_success") {
                    js.refresh(js.payCallBack)
                    finish()
                }
            }
        })
        // After login the payment callback is re-run through the interface's own refresh, not this
        // activity's private one.
        rxManager.on("from_login_finish", object : Action1<String> {
            override fun call(str: String?) {
                if (str == "from_login_finish") {
                    js.refresh(js.payCallBack)
                }
            }
        })
        findViewById<ImageView>(R.id.iv_left_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun loadUrl() {
        findViewById<ProgressWebview>(R.id.webView).loadUrl(intent.getStringExtra("url"))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        // Back is consumed (true) after finishing, so the WebView's history is never walked back;
        // any other key goes to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // 先取到 WebView：从父布局移除后 findViewById 就找不到它了
        val webView = findViewById<ProgressWebview>(R.id.webView)
        // The view is detached from its parent first, then loading stops, JavaScript is turned off
        // and history cleared before destroy().
        if (webView.getParent() != null) {
            (webView.getParent() as ViewGroup).removeView(
                webView
            )
        }
        if (webView != null) {
            webView.stopLoading()
            webView.getSettings().setJavaScriptEnabled(false)
            webView.clearHistory()
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var uri: Uri? = null
        if (resultCode == RESULT_OK) {
            // With no pending file callback in PickPhotoUtil there is nothing to deliver to, so
            // the result is ignored.
            if (PickPhotoUtil.mFilePathCallback == null) {
                return
            }
            if (requestCode == NormalData.REQUEST_CODE_CHOOSE) { // showPhoto 选的图片在 Matisse 的结果里，不在 data 里
                // The size of the selection becomes the batch size that onFailure counts against.
                mFileNum = Matisse.obtainResult(data).size
                currentIndex = 0
                PickPhotoUtil.mFilePathCallback.onReceiveValue(Matisse.obtainResult(data).toTypedArray())
                return
            }
            // Other requests prefer the URI in the result intent and fall back to
            // PickPhotoUtil.photoUri, e.g. for a camera capture that returns no data; if both are
            // missing, a null entry is delivered.
            if (data != null && data.getData() != null) {
                uri = data.getData()
            } else if (PickPhotoUtil.photoUri != null) {
                uri = PickPhotoUtil.photoUri
            }
            PickPhotoUtil.mFilePathCallback.onReceiveValue(arrayOf(uri))
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling releases the pending callback; result codes other than OK and CANCELED
            // are ignored.
            PickPhotoUtil.cancelFilePathCallback()
        }
    }

    /**
     * Upload type, starting as "EXAMINATION_REPORT" until showPhoto replaces it.
     */
    private var mType: String = "EXAMINATION_REPORT"
    private var mFileNum: Int = 0

    /**
     * Opens an image-only Matisse picker limited to fileNum picks and locked to portrait; the
     * selection comes back through onActivityResult under REQUEST_CODE_CHOOSE.
     */
    fun showPhoto(fileNum: Int, type: String, callBack: String) {
        mType = type
        mUploadCallBack = callBack
        Matisse.from(this@YZWJWCommonWebActivity).choose(MimeType.ofImage())
            .showSingleMediaType(true).capture(false)
            .captureStrategy(CaptureStrategy(true, packageName + ".fileProvider"))
            .countable(true).maxSelectable(fileNum).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.8f).theme(R.style.Matisse_Dracula)
            .imageEngine(Glide4Engine()).forResult(NormalData.REQUEST_CODE_CHOOSE)
    }


    /**
     * Binds BaseJsInterface to this activity and its WebView without adding any members.
     */
    private class JsInterface(context: Activity, wb: WebView) : BaseJsInterface(context, wb)

}
