/*
 * Hosts a web page whose URL and optional header title come from the launching intent, and exposes
 * a JavaScript bridge to it under the name javaHandler. Results go back to the page by loading a
 * "javascript:callback(json)" URL built from values stored in SPUtils. Image picks from Matisse,
 * from multi-select intents or from a camera shot are handed to PickPhotoUtil.mFilePathCallback in
 * onActivityResult. Event-bus messages on payment or login finishing make the bridge refresh its
 * payCallBack. onDestroy detaches and tears down the WebView.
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.LocationUtils
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lanct_unicom_health.widget.Glide4Engine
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

import kotlinx.android.synthetic.main.common_web_pre_activity.*

import rx.functions.Action1

/**
 * 常用的web
 */
class YZPRECommonWebActivity : BaseActivity() {


    /**
     * Read from the "sp_title_title" extra in onCreate; a null or empty value hides the header
     * bar.
     */
    private var title: String? = ""
    /**
     * Overwritten by showPhoto with the type the page asks for.
     */
    private var mType = "EXAMINATION_REPORT"
    /**
     * Emptied at the end of every refresh call, whether or not it succeeded.
     */
    val sb = StringBuffer()
    /**
     * Number of images in the last Matisse result; onFailure compares currentIndex against it to
     * know when every file has been handled.
     */
    private var mFileNum = 0
    /**
     * Name of the page's JavaScript function given to showPhoto, called by onFailure once the last
     * file has failed.
     */
    private var mUploadCallBack = ""

    /**
     * Assigned in onCreate before the event-bus listeners are registered, since those listeners
     * read js.payCallBack.
     */
    private lateinit var js: JsInterface

    /**
     * Each failure counts one more file as done, e.g. with mFileNum 3 the third failure makes
     * currentIndex 3, so the page callback runs once. If mFileNum is still 0, the first failure
     * triggers it.
     */
    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        currentIndex++
        if (currentIndex >= mFileNum) {
            refresh(mUploadCallBack)
        }
    }

    private var currentIndex: Int = 0
    /**
     * Packs the stored session values into a CallBackBean, serialises it with Gson and runs
     * callBack on the page with that JSON as its argument.
     */
    private fun refresh(callBack: String) {
        try {
            val model = CallBackBean(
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
                    "channelId"
                ),
                "2.3.7",
                true,
                SPUtils.getString("payCode"),
                ""
            )
            val json = Gson().toJson(model)
            // For callBack "onDone" this yields "javascript:onDone({...})", so the page must
            // define a global function of that name.
            val jsUrl = String.format("javascript:%s(%s)", callBack, json)
            if (webView != null) {
                webView.loadUrl(jsUrl)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when building or loading the script throws, so the progress dialog never
            // stays up after a refresh.
            hideProgressDialog()
            sb.delete(0, sb.length)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_pre_activity)
        title = intent.getStringExtra("sp_title_title")
        // The header starts hidden and is only shown when a title was passed.
        findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.GONE
        if (!TextUtils.isEmpty(title)) {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_name).text = title
        } else {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.GONE
        }
        // The bridge is registered before the first loadUrl so script on the initial page can
        // already reach javaHandler.
        js = JsInterface(this, webView)
        webView.addJavascriptInterface(js, "javaHandler")
        loadUrl()
        //定位一次
        LocationUtils.getLocation(this, true)
        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // The return inside run leaves shouldOverrideUrlLoading itself, so a URL that
                // cannot be decoded is dropped rather than loaded.
                var decodedUrl: String = run {
                    try {
                        URLDecoder.decode(url, "UTF-8")
                    } catch (e: Exception) {
                        return true
                    }
                }

                if (!decodedUrl.startsWith("hospital://B/")) {
                    webView.loadUrl(url)
                }
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling stops any load that has a certificate error instead of proceeding.
                handler.cancel()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            }
        })
        // Both payment messages arrive on the "from_wxpay_finish" key; a plain finish only
        // refreshes the page, while a success also closes this screen.
        rxManager.on("from_wxpay_finish",
            Action1<String> {
                if (it == "from_wxpay_finish") {
                    js.refresh(js.payCallBack)
                }
                if (it == "from_wxpay_finish_success") {
                    js.refresh(js.payCallBack)
                    finish()
                }
            })
        rxManager.on("from_login_finish",
            Action1<String> {
                if (it == "from_login_finish") {
                    js.refresh(js.payCallBack)
                }
            })

        iv_left_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    private fun loadUrl() {
        webView.loadUrl(intent.getStringExtra("url"))
    }

    override fun onResume() {
        super.onResume()
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(false)
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
    }

    //重写onKeyDown，当浏览网页，WebView可以后退时执行后退操作
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the WebView history first and closes the screen only when there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack() //返回上一页面
            } else {
                finish()
            }
        }
        // Back is always reported as handled; other keys fall through to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before being destroyed.
        val parent = webView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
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
     * WebView内存泄漏
     */
    private fun releaseAllWebViewCallback() {
        try {
            // Clears a static field by reflection; any of the caught failures leaves this a silent
            // no-op.
            val field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback")
            if (field != null) {
                field.isAccessible = true
                field.set(null, null)
            }
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }
    }

    /**
     * 显示相册
     */
    fun showPhoto(fileNum: Int, type: String, callBack: String) {
        // Saves the type and callback name, then opens the Matisse picker limited to fileNum
        // images; the choice returns to onActivityResult under NormalData.REQUEST_CODE_CHOOSE.
        mType = type
        mUploadCallBack = callBack
        Matisse.from(this@YZPRECommonWebActivity)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .capture(false)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "$packageName.fileProvider"
                )
            )
            .countable(true)
            .maxSelectable(fileNum)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.8f)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(Glide4Engine())
            .forResult(NormalData.REQUEST_CODE_CHOOSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result is processed; a cancel tells PickPhotoUtil to cancel the pending
        // file-path callback.
        if (resultCode == Activity.RESULT_OK) {
            //点击了保存
            if (PickPhotoUtil.mFilePathCallback == null) {
                return
            }
            if (requestCode == NormalData.REQUEST_CODE_CHOOSE) {
                //相册

                if (Matisse.obtainResult(data).isEmpty()) {
                    return
                }
                // Resets the counters that onFailure uses to detect the last file of this batch.
                mFileNum = Matisse.obtainResult(data).size
                currentIndex = 0
                // Copies the picked URIs into an array, the form the file-path callback expects.
                val uris = arrayOfNulls<Uri>(Matisse.obtainResult(data).size)
                for (i in uris.indices) {
                    uris[i] = Matisse.obtainResult(data)[i]
                }
                PickPhotoUtil.mFilePathCallback.onReceiveValue(uris)

            } else {
                //多选数据回调
                upImg(data)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            //点击了取消
            PickPhotoUtil.cancelFilePathCallback()
        }

    }

    /**
     * Handles a single URI in data.data, several URIs in clipData, or a null intent, which means a
     * camera shot whose URI is held in PickPhotoUtil.photoUri.
     */
    private fun upImg(data: Intent?) {
        if (data != null) {
            if (data.data != null) {
                val uris = arrayOf(data.data)
                PickPhotoUtil.mFilePathCallback.onReceiveValue(uris)
            } else if (data.clipData != null) {
                val clipData = data.clipData
                // An empty clipData delivers nothing, so the pending callback is not answered
                // here.
                if (clipData.itemCount > 0) {
                    val uris = arrayOfNulls<Uri>(clipData.itemCount)
                    for (i in uris.indices) {
                        val item = data.clipData.getItemAt(i)
                        uris[i] = item.uri
                    }
                    PickPhotoUtil.mFilePathCallback.onReceiveValue(uris)
                }
            }

        } else {
            //单拍照 返回为空
            val uris =
                arrayOf(PickPhotoUtil.photoUri)
            PickPhotoUtil.mFilePathCallback.onReceiveValue(uris)
        }
    }

    /**
     * Private bridge object passed to addJavascriptInterface; its behaviour, including refresh and
     * payCallBack, comes from BaseJsInterface.
     */
    private class JsInterface(context: Activity, wb: WebView) :
        BaseJsInterface(context, wb)
}
