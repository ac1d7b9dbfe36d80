/*
 * Hosts a WebView page whose address comes from the launching intent, registers a JavaScript
 * bridge named "javaHandler", and answers the page by running named JavaScript functions. For
 * picture uploads, showPhoto saves the callback name and opens the Matisse picker;
 * onActivityResult then starts one upload per picked image, and uploadSuccess and onFailure count
 * finished uploads. When every upload is counted, refresh sends stored session values plus the
 * joined upload results back to the saved function. Results from the page's own file chooser are
 * passed to PickPhotoUtil's callback instead, and payment and login events trigger the bridge's
 * refresh.
 */
package com.example.lanct_unicom_health.ui.web

import android.app.Activity
import android.content.ActivityNotFoundException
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
import com.example.lanct_unicom_health.util.FileUtils
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lanct_unicom_health.widget.Glide4Engine
import com.example.lanct_unicom_health.widget.ProgressWebview
import com.example.lib_network.bean.CallBackBean
import com.example.lib_network.common.NormalData
import com.example.lib_network.mvp.updata.UploadPictureContact
import com.example.lib_network.mvp.updata.UploadPicturePresenter
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.SPUtils
import com.google.gson.Gson
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.net.URLDecoder

class CommonWebViewActivity : BaseActivity(), UploadPictureContact.View {
    private var mType: String = "EXAMINATION_REPORT"
    private var mUploadCallBack: String = ""
    /**
     * Size of the current picked batch; the batch is finished once currentIndex reaches it.
     */
    private var mFileNum: Int = 0
    /**
     * Counts finished uploads, successes and failures alike, and is reset to 0 when a new batch
     * starts.
     */
    private var currentIndex: Int = 0
    /**
     * Collects the upload results of one batch, separated by commas; refresh empties it.
     */
    val sb: StringBuffer = StringBuffer()
    lateinit var presenter: UploadPicturePresenter


    override fun uploadSuccess(data: String?) {
        // The increment comes before the comparison: with 3 files, the first two successes give 1
        // and 2, each below 3, so they append "data,"; the third gives 3, appends without a comma
        // and refreshes, yielding "a,b,c".
        if (++currentIndex < mFileNum) {
            sb.append(data + ",")
        } else {
            sb.append(data)
            refresh(mUploadCallBack)
        }
    }

    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        // A failed upload still counts as finished, so the batch can still complete and call back,
        // but it adds nothing to sb.
        currentIndex++
        if (currentIndex >= mFileNum) {
            refresh(mUploadCallBack)
        }
    }

    /**
     * Serialises a CallBackBean of stored session values, with the joined upload results as its
     * last field, and runs it as "javascript:name(json)"; for example, a callBack of onUpload runs
     * javascript:onUpload({...}).
     */
    private fun refresh(callBack: String) {
        hideProgressDialog()
        try {
            val bean = CallBackBean(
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
                sb.toString()
            )
            var value = Gson().toJson(bean)
            value = String.format("javascript:%s(%s)", callBack, value)
            findViewById<ProgressWebview>(R.id.webView)?.loadUrl(value)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            hideProgressDialog()
            // Runs in finally so the next batch starts with an empty buffer even if building or
            // sending the JSON throws.
            sb.delete(0, sb.length)
        }
    }

    private var title: String? = ""


    /**
     * Adds no members of its own to BaseJsInterface; the refresh and payCallBack used by the event
     * handlers come from that base class.
     */
    private inner class JsInterface(context: Activity, wb: WebView) :
        BaseJsInterface(context, wb)

    private lateinit var js: JsInterface
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_activity)
        presenter = UploadPicturePresenter()
        presenter.setVM(this)
        // The header bar is shown only when this extra is non-empty; otherwise it stays hidden.
        title = intent.getStringExtra("sp_title_title")
        findViewById<RelativeLayout>(R.id.ll_title_back_bg).setVisibility(View.GONE)
        if (!TextUtils.isEmpty(title)) {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_name).setText(title)
        } else {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).setVisibility(View.GONE)
        }
        js = JsInterface(this@CommonWebViewActivity, findViewById<ProgressWebview>(R.id.webView));
        // The bridge is added before loadUrl so scripts on the first page can already reach
        // javaHandler.
        findViewById<ProgressWebview>(R.id.webView).addJavascriptInterface(js, "javaHandler")

        loadUrl();
        findViewById<ProgressWebview>(R.id.webView).setWebViewClient(object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {

            }

            // 处理跳转内容网址
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var decodedUrl: String
                try {
                    decodedUrl = URLDecoder.decode(url, "UTF-8")
                } catch (e: Exception) {
                    // An address that cannot be decoded is swallowed: returning true means the
                    // WebView does not navigate at all.
                    return true
                }

                // The prefix checks use the decoded text, but the loads below use the raw url.
                if (decodedUrl.startsWith("hospital://B/")) {
                    // hospital://B/ links are consumed without navigating
                } else if (decodedUrl.startsWith("http://") || decodedUrl.startsWith("https://")) {
                    // Web links reload inside this same WebView rather than in an outside browser.
                    findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
                } else {
                    // 通过系统打开应用
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        // Any other scheme is handed to whichever app claims it, and this screen
                        // closes once that app starts; if no app is found, the page stays as it
                        // was.
                        startActivity(intent)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        // 没有应用能打开，留在当前页面
                    }
                }
                // Always true, so every link is handled here and never by the WebView's default
                // loading.
                return true
            }

            // Certificate errors abort the load
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                handler.cancel();
            }
        })

        //注册刷新接口
        rxManager.on("from_wxpay_finish") { s: String? ->
            if (s == "from_wxpay_finish") {
                js.refresh(js.payCallBack)
            }
            if (s == "from_wxpay_finish_success") {
                js.refresh(js.payCallBack)

                finish()
            }

        }
        rxManager.on("from_login_finish") { s: String? ->
            if (s == "from_login_finish") {
                js.refresh(js.payCallBack)
            }

        }
        findViewById<ImageView>(R.id.iv_left_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun loadUrl() {
        // Loads the "url" extra from the launching intent.
        findViewById<ProgressWebview>(R.id.webView).loadUrl(intent.getStringExtra("url"))
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on every resume, with the pan keyboard mode and without fitting system
        // windows.
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(false).keyboardMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        ).init()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {      // 点击返回按钮的时候判断有没有上一页
            if (findViewById<ProgressWebview>(R.id.webView)?.canGoBack()!!) {
                findViewById<ProgressWebview>(R.id.webView)?.goBack() // goBack()表示返回WebView的上一页面
            } else {
                finish()
            }
        }
        // The back key is always consumed: it first walks back through the WebView's history and
        // closes the screen only when there is none left. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // 先取到 WebView：从父布局移除后 findViewById 就找不到它了
        val webView = findViewById<ProgressWebview>(R.id.webView)
        // The WebView is detached from its parent before it is stopped, has JavaScript turned off,
        // is cleared and destroyed, all before super.onDestroy.
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
        }
        if (null != webView) {
            webView?.stopLoading()
            webView?.getSettings()
                ?.setJavaScriptEnabled(false)
            webView?.clearHistory()
            webView?.removeAllViews()
            webView?.destroy()
            releaseAllWebViewCallback();
        }
        super.onDestroy()
    }

    // Clears the static config callback of the legacy BrowserFrame, if present
    private fun releaseAllWebViewCallback() {
        try {
            // Uses reflection; when the class or field is absent, or access is refused, the
            // exceptions are ignored and nothing happens.
            val field = Class.forName("android.webkit.BrowserFrame")
                .getDeclaredField("sConfigCallback")
            if (field != null) {
                field.setAccessible(true)
                field.set(null, null)
            }
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result for any request is reported to the page's file chooser through
        // PickPhotoUtil.cancelFilePathCallback.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NormalData.REQUEST_CODE_CHOOSE) {
                // An empty selection returns before the progress dialog is shown, so no upload or
                // callback follows.
                if (Matisse.obtainResult(data).isEmpty()) return
                showProgressDialog()
                // Both counters are set before any upload starts, because uploadSuccess and
                // onFailure compare against them.
                mFileNum = Matisse.obtainResult(data).size
                currentIndex = 0
                for (i in 0 until Matisse.obtainResult(data).size) {
                    // One upload request per picked item; each Uri is first turned into a file
                    // path by FileUtils.
                    presenter.uploadPicture(
                        File(
                            FileUtils.getImagePathFromUri(
                                this,
                                Matisse.obtainResult(data)[i]
                            )
                        )
                    )
                }
            } else if (requestCode == PickPhotoUtil.REQUEST_CODE_FILE_CHOOSER) {
                upImg(data)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            PickPhotoUtil.cancelFilePathCallback()
        }
    }

    /**
     * A single data Uri is sent as a one-element array, and clipData items are sent in their
     * order. With no intent at all, the stored PickPhotoUtil.photoUri is sent. If the intent has
     * neither data nor any clip items, the callback is not called.
     */
    private fun upImg(data: Intent?) {
        if (null != data) { // 用户最终确定了选择的某张照片;
            if (null != data.data) { // 如果返回数据里有预览照片就表示是成功了
                val results =
                    arrayOf(data.data)
                PickPhotoUtil.mFilePathCallback.onReceiveValue(results)
            } else if (null != data.clipData) {
                if (data.clipData!!.itemCount > 0) {
                    val results: Array<Uri?> =
                        arrayOfNulls<Uri>(data.clipData!!.itemCount)
                    for (i in 0 until data.clipData!!.itemCount) {
                        val item = data.clipData!!.getItemAt(i)
                        results[i] = item.uri
                    }
                    PickPhotoUtil.mFilePathCallback.onReceiveValue(results)
                }
            }
        } else {
            val results = arrayOf(
                PickPhotoUtil.photoUri
            )
            PickPhotoUtil.mFilePathCallback.onReceiveValue(results)
        }
    }


    /**
     * fileNum caps how many images can be picked. Camera capture stores its photos through the
     * "packageName.fileProvider" authority, and the result comes back to onActivityResult under
     * REQUEST_CODE_CHOOSE.
     */
    fun showPhoto(fileNum: Int, type: String, callBack: String) {
        mType = type
        mUploadCallBack = callBack
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "$packageName.fileProvider"))
            .countable(true)
            .maxSelectable(fileNum)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.8f)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(Glide4Engine())
            .forResult(NormalData.REQUEST_CODE_CHOOSE)
    }
}
