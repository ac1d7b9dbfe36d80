/*
 * Shows the page from the "url" extra in a ProgressWebview, links it to native code through a
 * JavaScript interface named "javaHandler", and starts a location request while the page loads.
 * Native results go back to the page as "javascript:callback(json)" URLs: refresh builds them from
 * values read through SPUtils, and the rxManager listeners go through the JsInterface's refresh.
 * Picked images arrive through Matisse or a returned Intent, and onActivityResult passes their
 * Uris to PickPhotoUtil.mFilePathCallback. onFailure counts failures against the number of picked
 * files so that the upload callback fires once all have been reported. onDestroy detaches the
 * WebView and tears it down.
 */
package com.example.lanct_unicom_health.ui.web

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
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.LocationUtils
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

import java.net.URLDecoder

import kotlinx.android.synthetic.main.common_web_yz_location_activity.*

import rx.functions.Action1

class YZLocationCommonWebActivity : BaseActivity() {
    /**
     * Set in onCreate before the rxManager listeners that read it are registered.
     */
    private lateinit var js: JsInterface

    /**
     * Each reported failure moves the counter forward; with three picked files, the third failure
     * makes currentIndex 3, which is at least mFileNum 3, so refresh runs with the stored upload
     * callback name.
     */
    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        currentIndex++
        if (currentIndex >= mFileNum) {
            refresh(mUploadCallBack)
        }
    }

    /**
     * Reset to 0 whenever a new Matisse result arrives, so each batch is counted from the start.
     */
    private var currentIndex = 0

    /**
     * Puts the stored session values into a CallBackBean, turns it into JSON with Gson, and runs
     * it as a call to the page function named callBack; "onUpload" would give
     * "javascript:onUpload({...})". An empty stored channelId is sent as "N". Any exception is
     * only printed, and the finally block still hides the progress dialog and empties sb.
     */
    private fun refresh(callBack: String) {
        try {
            val callBackBean = CallBackBean(
                SPUtils.getString("token"),
                SPUtils.getString("sp_user_name"),
                SPUtils.getString("id"),
                SPUtils.getString("token_expire"),
                SPUtils.getString("user_account_info"),
                SPUtils.getString("pay_id"),
                SPUtils.getString("user_phone"),
                SPUtils.getString("sp_client_name"),
                SPUtils.getString("id"),
                DeviceUtil.getDeviceId(),
                SPUtils.getString("user_phone"),
                SPUtils.getString("marketcode"),
                SPUtils.getString("is_luangue"),
                if (TextUtils.isEmpty(SPUtils.getString("channelId"))) "N" else SPUtils.getString(
                        "channelId"),
                "2.3.7",
                true,
                SPUtils.getString("payCode"),
                ""
            )
            val callbackObjStr = Gson().toJson(callBackBean)
            val jsUrl = String.format("javascript:%s(%s)", callBack, callbackObjStr)
            // Looking the view up by id means a missing view skips the call instead of throwing.
            if (findViewById<ProgressWebview>(R.id.webView) != null) {

                findViewById<ProgressWebview>(R.id.webView)?.loadUrl(jsUrl)
            }
        } catch (e: Exception) {

            e.printStackTrace()
        } finally {
            hideProgressDialog()

            sb.delete(0, sb.length)
        }
    }

    private var title: String? = ""

    val sb = StringBuffer()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_yz_location_activity)
        // The header bar is shown, with this text, only when the extra is non-empty; otherwise it
        // stays hidden.
        title = intent.getStringExtra("sp_title_title")
        ll_title_back_bg.visibility = View.GONE
        if (TextUtils.isEmpty(title)) {
            ll_title_back_bg.visibility = View.GONE
        } else {
            ll_title_back_bg.visibility = View.VISIBLE
            tv_name.text = title
        }
        // Registered before loadUrl, since objects added through addJavascriptInterface become
        // visible to the page only on a later load.
        js = JsInterface(this, webView)
        webView.addJavascriptInterface(js, "javaHandler")

        loadUrl()
        // The second argument is true unless the "type" extra equals 5003; when the extra is
        // absent it reads as 0, which gives true.
        LocationUtils.getLocation(this, 5003 != intent.getIntExtra("type", 0))


        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
//                错误回调
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val decodedUrl = try {
                    URLDecoder.decode(url, "UTF-8")
                } catch (e: Exception) {
                    return true
                }

                if (decodedUrl.startsWith("hospital://B/")) {
                    return true
                }
                webView.loadUrl(url)
                return true
            }


            // Cancelling on any SSL error means pages with certificate problems do not load.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }


        }

        // Both pay messages make the JS interface rerun its pay callback; only the success message
        // also closes the screen.
        rxManager.on("from_wxpay_finish", Action1<String> { msg ->
            if (msg == "from_wxpay_finish") {
                js.refresh(js.payCallBack)
            }
            if (msg == "from_wxpay_finish_success") {
                js.refresh(js.payCallBack)
                finish()
            }


        })
        // Finishing a login also reruns the pay callback, so the page gets the session values read
        // after login.
        rxManager.on("from_login_finish", Action1<String> { msg ->
            if (msg == "from_login_finish") {
                js.refresh(js.payCallBack)
            }
        })
        iv_left_back.setOnClickListener {
            finish()
        }
    }

    private fun loadUrl() {
        webView.loadUrl(

                intent.getStringExtra("url"))
    }

    override fun onResume() {
        super.onResume()
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(false).keyboardMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        ).init()
    }

    /**
     * The back key steps back through the page history and closes the activity only when no
     * history is left. Returning true for back keeps super from handling it a second time; all
     * other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {

        // If a view container is removed from its parent, it will be invisible on the screen, but it will still work in
        // background. For example, a playing video's sound will still there even if its container have been removed.
        // We must call removeView first, and then call destroy.
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
        }

        // Loading is stopped and script is turned off before destroy, so the page cannot run
        // during teardown; the static callback is cleared last.
        if (webView != null) {
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.removeAllViews()
            webView.destroy()
            releaseAllWebViewCallback()
        }

        super.onDestroy()
    }

    /**
     * Uses reflection to set the static sConfigCallback of android.webkit.BrowserFrame to null. If
     * that class or field does not exist on the running platform, the exception is swallowed and
     * nothing changes.
     */
    private fun releaseAllWebViewCallback() {
        try {
            val field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback")
            if (field != null) {
                field.isAccessible = true
                field.set(null, null)
            }
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        } catch (e: ClassNotFoundException) {
        }
    }

    /**
     * Holds the size of the latest Matisse result; onFailure compares currentIndex against it.
     */
    private var mFileNum = 0
    private var mType = "EXAMINATION_REPORT"
    private var mUploadCallBack = ""
    /**
     * 从相册选择图片
     *
     * @param fileNum
     * @param type
     * @param callBack
     */
    fun showPhoto(fileNum: Int, type: String, callBack: String) {

        // The type and the JS callback name are stored for later. The picker then opens for images
        // only, allows up to fileNum of them, is locked to portrait, has camera capture off, and
        // returns under NormalData.REQUEST_CODE_CHOOSE.
        mType = type
        mUploadCallBack = callBack
        Matisse.from(this@YZLocationCommonWebActivity)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .capture(false)
                .captureStrategy(
                        CaptureStrategy(true, packageName + ".fileProvider")
                )
                .countable(true)
                .maxSelectable(fileNum)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(Glide4Engine())
                .forResult(NormalData.REQUEST_CODE_CHOOSE)

    }


    /**
     * Uris are delivered only while PickPhotoUtil.mFilePathCallback is set; an OK result with no
     * pending callback is dropped. A cancel releases the pending callback through PickPhotoUtil,
     * and other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                if (PickPhotoUtil.mFilePathCallback == null) {
                    return
                }
                if (requestCode == NormalData.REQUEST_CODE_CHOOSE) {
                    if (Matisse.obtainResult(data).isEmpty()) {
                        return
                    }
                    // Starts a new failure count for this batch; picking two images sets mFileNum
                    // to 2 and currentIndex to 0.
                    mFileNum = Matisse.obtainResult(data).size
                    currentIndex = 0
                    val results = arrayOfNulls<Uri>(Matisse.obtainResult(data).size)
                    for (i in 0 until Matisse.obtainResult(data).size) {
                        results[i] = Matisse.obtainResult(data)[i]
                    }
                    PickPhotoUtil.mFilePathCallback?.onReceiveValue(results)
                } else {
                    // An OK result under any other request code is read by upImg.
                    upImg(data);
                }

            }

            Activity.RESULT_CANCELED -> PickPhotoUtil.cancelFilePathCallback()
            else -> {
            }
        }
    }

    /**
     * A single data Uri is used before clipData. A clipData with items gives one Uri per item, and
     * a null Intent falls back to PickPhotoUtil.photoUri. An Intent with neither a data Uri nor
     * clipData, or with an empty clipData, delivers nothing to the callback.
     */
    private fun upImg(data: Intent?) {
        var result: Array<Uri?>? = null
        if (data != null) {
            if (data.data != null) {
                result = arrayOf(data.data)
                PickPhotoUtil.mFilePathCallback?.onReceiveValue(result)
            } else if (data.clipData != null) {
                val mClipData = data.clipData
                if (mClipData.itemCount > 0) {
                    result = arrayOfNulls<Uri>(mClipData.itemCount)
                    for (i in 0 until mClipData.itemCount) {
                        val item =
                                data.clipData.getItemAt(i)
                        result[i] = item.uri
                    }
                    PickPhotoUtil.mFilePathCallback?.onReceiveValue(result)
                }
            }
        } else {
            result = arrayOf(PickPhotoUtil.photoUri)
            PickPhotoUtil.mFilePathCallback?.onReceiveValue(result)
        }
    }


    /**
     * Page script reaches this object as "javaHandler"; its refresh and payCallBack are what the
     * rxManager listeners call.
     */
    private inner class JsInterface(context: Activity, wb: WebView) : BaseJsInterface(context, wb)

}
