/*
 * Hosts a web page in a WebView and links it to native code. The page reaches native code through
 * the JS object registered as "javaHandler". Native code answers by loading
 * "javascript:callback(json)" URLs that carry the stored session values. Photo picks from Matisse
 * or a system picker are handed to the pending PickPhotoUtil.mFilePathCallback, and
 * mFileNum/currentIndex count upload outcomes. Event-bus messages for payment and login, and
 * permission results, re-run page callbacks through js.refresh. The WebView is detached and
 * destroyed when the activity ends.
 */
package com.example.lanct_unicom_health.ui.web

import android.Manifest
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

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

import pub.devrel.easypermissions.EasyPermissions

import rx.functions.Action1

/**
 * Describe 所有通用js.
 */
class YYLocationCommonWebActivity : BaseActivity(),
    pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    /**
     * 用str封装起来方便进行字符串的处理.
     */
    val sb = StringBuffer()

    /**
     * 标题栏文字.
     */
    private var title: String? = ""

    /**
     * 区分是什么 报告，EXAMINATION_REPORT：检查报告
     */
    private var mType = "EXAMINATION_REPORT" // 默认 为检查报告

    /**
     * 文件上传计数器.
     */
    private var currentIndex = 0

    /**
     * 此次需要上传的文件数量.
     */
    private var mFileNum = 0

    /**
     * 上传图片后的回调方法.
     */
    private var mUploadCallBack = ""

    /** JS注入 */
    private lateinit var js: JsInterface
    /**
     * Each failed upload counts as one finished file. When the count reaches mFileNum, the upload
     * callback fires. For example, with 3 files picked, the third failure makes currentIndex 3,
     * which is at least 3, so refresh runs. While mFileNum is still 0, the first failure fires the
     * callback at once.
     */
    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        currentIndex++
        if (currentIndex >= mFileNum) {
            refresh(mUploadCallBack)
        }
    }
    private fun refresh(callBack: String) {
        try {
            // Builds the payload from values stored in SPUtils and serializes it with Gson. An
            // empty stored channelId is sent as "N".
            val data =
                Gson().toJson(
                    CallBackBean(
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
                        (if (TextUtils.isEmpty(SPUtils.getString("channelId"))) "N" else SPUtils.getString(
                            "channelId"
                        )),
                        "2.3.7",
                        true,
                        SPUtils.getString("payCode"),
                        ""
                    )
                )
            // The JSON becomes the argument of a call to the named page function. For example,
            // callBack "onLogin" gives "javascript:onLogin({...})".
            val url = String.format("javascript:%s(%s)", callBack, data)
            findViewById<ProgressWebview>(R.id.webView)?.loadUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs whether or not building or loading threw. So the progress dialog is always
            // dismissed and sb is left empty.
            hideProgressDialog()
            sb.delete(0, sb.length)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_yz_location_activity)
        title = intent.getStringExtra("sp_title_title")
        // The title bar shows only when the intent supplies a non-empty "sp_title_title".
        findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.GONE
        if (!TextUtils.isEmpty(title)) {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_name).text = title
        } else {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.GONE
        }
        // The bridge must exist and be registered before loadUrl, so the page's scripts can see
        // "javaHandler" from the start. The rx handlers and permission callbacks below also read
        // this lateinit field.
        js=JsInterface(this,findViewById<ProgressWebview>(R.id.webView))
        findViewById<ProgressWebview>(R.id.webView).addJavascriptInterface(js, "javaHandler")
        loadUrl()
        // The second argument is true unless the intent's "type" extra equals 5003. A missing
        // extra reads as 0, which gives true.
        LocationUtils.getLocation(
            this, (5003 != intent.getIntExtra(
                "type",
                0
            ))
        )

        //webView的url重定向
        findViewById<ProgressWebview>(R.id.webView).webViewClient = object : WebViewClient() {
            // Every navigation is taken over: this method always returns true, so the WebView
            // never follows a link on its own. The URL is decoded only for the check. The
            // undecoded URL is what gets loaded.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // If decoding throws, the navigation is dropped.
                val decodedUrl = try {
                    URLDecoder.decode(url, "UTF-8")
                } catch (e: java.lang.Exception) {
                    return true
                }
                if (decodedUrl.startsWith("hospital://B/")) {
                    return true
                }
                findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
                return true
            }

            // Cancelling the handler stops the load of any page whose certificate fails.
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // 证书校验失败时终止加载
                handler.cancel()
            }

            // Load errors are ignored here, so this client shows no error page of its own.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
            }
        }

        //支付成功 刷新页面
        rxManager.on<String>("from_wxpay_finish",
            Action1<String> { s ->
                if (s == "from_wxpay_finish") {
                    // Both payment messages re-run the page's pay callback. Only the success
                    // message also closes the activity.
                    js.refresh(js.payCallBack)
                }
                if (s == "from_wxpay_finish_success") {
                    js.refresh(js.payCallBack)
                    this@YYLocationCommonWebActivity.finish()
                }
            })
        //登录成功刷新页面
        rxManager.on<String>("from_login_finish",
            Action1<String> { s ->
                if (s == "from_login_finish") {
                    // After login, the pay callback is re-run so the page gets the new token and
                    // user values.
                    js.refresh(js.payCallBack)
                }
            })

        findViewById<ImageView>(R.id.iv_left_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        EasyPermissions.hasPermissions(
            this, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
    /**
     * 加载url.
     */
    private fun loadUrl() {
        // The start page comes only from the intent's "url" extra.
        findViewById<ProgressWebview>(R.id.webView).loadUrl(intent.getStringExtra("url"))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the immersion-bar keyboard setup is applied again after
        // returning from the picker or another screen. Pan mode shifts content above the keyboard.
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(false)
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
    }

    /**
     * Back first steps through the WebView's history and closes the activity only when there is
     * none.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (findViewById<ProgressWebview>(R.id.webView).canGoBack()) {
                    findViewById<ProgressWebview>(R.id.webView).goBack()
                } else {
                    finish()
                }
            }
        }
        // Back is always reported as handled, so super never sees it. Other keys go to super as
        // usual.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    /**
     * The WebView is looked up first, because findViewById cannot find it once it leaves the
     * layout.
     */
    override fun onDestroy() {
        // 先取到 WebView：从父布局移除后 findViewById 就找不到它了
        val webView = findViewById<ProgressWebview>(R.id.webView)
        // The view is removed from its parent before it is destroyed. Loading is stopped,
        // JavaScript is turned off and history is cleared, and only after that is super.onDestroy
        // called.
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(
                webView
            )
        }
        webView?.let {
            it.stopLoading()
            it.settings.javaScriptEnabled = false
            it.clearHistory()
            it.removeAllViews()
            it.destroy()
            //解决内存泄露，释放对实例的引用
            releaseAllWebViewCallback()
        }
        super.onDestroy()
    }
    /**
     * 解决内存泄露，释放对实例的引用
     */
    private fun releaseAllWebViewCallback() {
        // Uses reflection to set the static field sConfigCallback of android.webkit.BrowserFrame
        // to null. Where that class or field does not exist, the three caught exceptions are
        // ignored and nothing happens.
        try {
            val sConfigCallback =
                Class.forName("android.webkit.BrowserFrame")
                    .getDeclaredField("sConfigCallback")
            sConfigCallback.isAccessible = true
            sConfigCallback[null] = null
        } catch (ignored: NoSuchFieldException) {
        } catch (ignored: ClassNotFoundException) {
        } catch (ignored: IllegalAccessException) {
        }
    }
    /**
     * 专门用于 上传照片的
     *
     * @param fileNum
     */
    fun showPhoto(fileNum: Int, type: String, callBack: String) {
        // The type and JS callback name are kept for the upload that follows. The picker offers
        // images only, up to fileNum of them, and returns to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        mType = type
        mUploadCallBack = callBack
        Matisse.from(this@YYLocationCommonWebActivity)
            .choose(MimeType.ofImage()) // 只要图片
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
     * A successful result is delivered only while a file-chooser callback is pending. Result codes
     * other than OK and CANCELED are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (PickPhotoUtil.mFilePathCallback == null) {
                return
            }
            if (requestCode == NormalData.REQUEST_CODE_CHOOSE) {
                if (Matisse.obtainResult(data).isEmpty()) {
                    return
                }
                // Resetting the counter here starts the onFailure count afresh for this batch of
                // picked files.
                mFileNum = Matisse.obtainResult(data).size
                currentIndex = 0
                val resultUris =
                    arrayOfNulls<Uri>(Matisse.obtainResult(data).size)
                // The Matisse list is copied into the Uri array that the file-chooser callback
                // takes.
                for (i in 0 until Matisse.obtainResult(data).size) {
                    resultUris[i] = Matisse.obtainResult(data).get(i)
                }
                PickPhotoUtil.mFilePathCallback.onReceiveValue(resultUris)
            } else { //其他
                // Every other request code is treated as a system picker or camera result.
                upImg(data)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel, the pending chooser callback is released, so the page is not left
            // waiting.
            PickPhotoUtil.cancelFilePathCallback()
        }
    }

    /**
     * 本地相册多图
     *
     * @param data
     */
    private fun upImg(data: Intent?) {
        // A single pick arrives in data.data, and a multi-pick arrives in clipData. A clipData
        // with no items delivers nothing.
        if (data != null) {
            if (data.data != null) {
                val result: Uri = data.data
                PickPhotoUtil.mFilePathCallback.onReceiveValue(arrayOf(result))
            } else if (data.clipData != null) {
                val cd = data.clipData
                if (cd.itemCount > 0) {
                    val result =
                        arrayOfNulls<Uri>(data.clipData.itemCount)
                    for (i in 0 until data.clipData.itemCount) {
                        val item = data.clipData.getItemAt(i)
                        result[i] = item.uri
                    }
                    PickPhotoUtil.mFilePathCallback.onReceiveValue(result)
                }
            }
        } else { //拍照没有返回值
            // A null intent is taken as a camera capture, which returns the Uri saved in
            // PickPhotoUtil.photoUri.
            PickPhotoUtil.mFilePathCallback.onReceiveValue(
                arrayOf(
                    PickPhotoUtil.photoUri
                )
            )
        }
    }

    /**
     * Only forwards the activity and WebView to BaseJsInterface. The refresh, payCallBack and
     * locationCallBack used in this activity come from that base.
     */
    private inner class JsInterface : BaseJsInterface {
        constructor(context: Activity, wb: WebView) : super(context, wb)
    }

    /**
     * Denied and granted are handled the same way: location is requested with false, and then the
     * page's location callback is re-run.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        LocationUtils.getLocation(this, false)
        js.refresh(js.locationCallBack)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LocationUtils.getLocation(this, false)
        js.refresh(js.locationCallBack)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
