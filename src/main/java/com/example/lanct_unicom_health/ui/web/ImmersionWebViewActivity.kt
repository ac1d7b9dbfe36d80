/*
 * Hosts a full-screen web page whose look (title bar, status bar colour, orientation) comes from
 * intent extras, and connects page scripts to native features through a JS interface. Image
 * uploads run as a batch: showPhoto opens a picker, onActivityResult starts one upload per picked
 * file, and uploadSuccess/onFailure count the answers. When the last answer arrives, refresh sends
 * user session values plus the collected upload results back to the page by running a named
 * JavaScript function. Payment and login events from rxManager also make the interface call the
 * page back.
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
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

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
import com.gyf.immersionbar.BarHide
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.common_web_activity.*

import java.io.File
import java.net.URLDecoder

import rx.functions.Action1

class ImmersionWebViewActivity : BaseActivity(), UploadPictureContact.View {
    private var title: String? = ""
    private var color: String? = ""
    private var type: String? = ""
    private var webViewEffect: String? = ""
    private var url: String? = ""
    private lateinit var js: JsInterface
    private var horizontalType: String? = ""
    /**
     * Set by showPhoto from the page's request. The default value holds until the page asks for
     * photos.
     */
    private var mType: String = "EXAMINATION_REPORT"
    /**
     * Name of the page's JavaScript function that receives the upload batch result. showPhoto sets
     * it before any upload starts.
     */
    private var mUploadCallBack: String = ""
    /**
     * Number of files in the current upload batch. onActivityResult sets it before the uploads
     * start, because the callbacks compare against it.
     */
    private var mFileNum: Int = 0
    lateinit var presenter: UploadPicturePresenter
    /**
     * Collects upload results for one batch. refresh empties it afterwards.
     */
    val sb = StringBuffer()

    override fun uploadSuccess(data: String?) {
        // The pre-increment counts this answer first. With 3 files: answer 1 gives 1<3 and appends
        // "a,", answer 2 gives 2<3 and appends "b,", answer 3 gives 3 and appends "c" then calls
        // back with "a,b,c".
        if (++currentIndex < mFileNum) {
            sb.append(data + ",")
        } else {
            sb.append(data)
            refresh(mUploadCallBack)
        }

    }

    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        // A failed upload still counts toward the batch, so the page gets its callback even if
        // every upload fails. Nothing is appended for the failed file.
        currentIndex += 1
        if (currentIndex >= mFileNum) {
            refresh(mUploadCallBack)
        }
    }


    /**
     * Answers received so far in the current batch. onActivityResult resets it to 0.
     */
    private var currentIndex = 0

    /**
     * Builds a CallBackBean from stored session values plus the upload results and serializes it
     * with Gson. It then runs it as "javascript:callBack(json)", so a callback "onUpload" becomes
     * "javascript:onUpload({...})".
     */
    private fun refresh(callBack: String) {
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
                if (TextUtils.isEmpty(SPUtils.getString("channelId"))) {
                    "N"
                } else {
                    SPUtils.getString("channelId")
                },
                "2.3.7",
                true,
                SPUtils.getString("payCode"),
                sb.toString()
            )
            val json = Gson().toJson(bean)
            val jsUrl = String.format("javascript:%s(%s)", callBack, json)
            if (webView != null) {
                webView.loadUrl(jsUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            hideProgressDialog()
            sb.delete(0, sb.length)
        }


    }

    @SuppressLint("SourceLockedOrientationActivity", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_activity)
        this.color = intent.getStringExtra("sp_title_color")
        this.title = intent.getStringExtra("sp_title_title")
        this.type = intent.getStringExtra("sp_title_type")
        this.webViewEffect = intent.getStringExtra("sp_web_view_effect")
        this.horizontalType = intent.getStringExtra("sp_screen_type")
        this.url = intent.getStringExtra("url")
        ll_title_back_bg.visibility = View.GONE
        // The title bar shows only when type is "top". The browser icon shows only when, in
        // addition, the effect is "adv".
        if (!TextUtils.isEmpty(type) && "top" == type) {
            ll_title_back_bg.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(webViewEffect) && "adv" == webViewEffect) {
                //显示浏览器
                iv_brow.visibility = View.VISIBLE
            }
            tv_name.text = title
        }
        presenter = UploadPicturePresenter()
        // Sends upload results back to this activity's uploadSuccess/onFailure.
        presenter.setVM(this)
        //状态栏颜色
        if (TextUtils.isEmpty(color)) {
            mImmersionBar.statusBarColor(
                "#ffffff"
            )
        } else {
            // These five status keywords all map to one fixed blue. Any other non-empty value is
            // passed as the colour string itself.
            if (("TO_SYNC" == color) ||
                ("FAIL" == color) ||
                ("SYNCING" == color) ||
                ("DONOT" == color) ||
                ("SYNCED" == color)
            ) {
                mImmersionBar.statusBarColor(
                    "#05A3FF"
                )

            } else {
                mImmersionBar.statusBarColor(color)
            }
        }
        js = JsInterface(this, webView)
        // Page scripts reach the interface under the name "javaHandler".
        webView.addJavascriptInterface(js, "javaHandler")
        loadUrl()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // If the URL cannot be decoded, the navigation is consumed and nothing loads.
                val decodedUrl: String = try {
                    URLDecoder.decode(url, "UTF-8")
                } catch (e: Exception) {
                    return true
                }
                if (decodedUrl.startsWith("hospital://B/")) {
                } else {
                    // Other URLs load in this same WebView, using the original undecoded string.
                    webView.loadUrl(url)
                }
                // Returning true means the system never handles any navigation here.
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, err: SslError) {
                // Cancelling refuses the connection, so a page with a certificate error does not
                // load.
                handler.cancel()
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
            }
        }
        // After a payment or a login finishes elsewhere, the page is called back through the
        // interface's stored pay callback.
        rxManager.on("from_wxpay_finish", object : Action1<String?> {

            override fun call(s: String?) {
                if (s == "from_wxpay_finish") {
                    js.refresh(js.payCallBack)
                }
            }
        })
        rxManager.on("from_login_finish", object : Action1<String?> {
            override fun call(s: String?) {
                if (s == "from_login_finish") {
                    js.refresh(js.payCallBack)
                }
            }
        })
        iv_left_back.setOnClickListener {
            finish()
        }
        // Opens the page URL from the intent in an outside app by way of ACTION_VIEW.
        iv_brow.setOnClickListener {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val uri = Uri.parse(this.url)
            intent.data = uri
            startActivity(intent) //启动浏览器
        }
    }

    private fun loadUrl() {
        webView.loadUrl(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history first. The activity only closes when the history
            // is empty.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        // Back is always reported as handled, so the default back handling does not also run.
        // Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Detaches the WebView from its layout before it is destroyed.
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
        }
        webView?.run {
            stopLoading()
            settings.javaScriptEnabled = false
            clearHistory()
            removeAllViews()
            destroy()
            // Runs after destroy and clears a static callback field by reflection.
            releaseAllWebViewCallback()
        }
        super.onDestroy()
    }


    private inner class JsInterface constructor(context: Activity, webView: WebView) :
        BaseJsInterface(context, webView)


    private fun releaseAllWebViewCallback() {
        try {
            // Looks up a static field on a platform WebView class by name. If the class or field
            // does not exist or cannot be accessed, the exceptions below make this method do
            // nothing.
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

    override fun onResume() {
        super.onResume()
        mImmersionBar.fitsSystemWindows(true)
        // "Horizontal" forces landscape with hidden bars that do not fit system windows. Any other
        // value keeps the bars and pans the content above the keyboard.
        if (!TextUtils.isEmpty(horizontalType) && "Horizontal" == horizontalType) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mImmersionBar.fullScreen(true)
            mImmersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
            mImmersionBar.fitsSystemWindows(false)
        } else {
            mImmersionBar.keyboardEnable(true)
            mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        // Applies the bar settings chosen above.
        mImmersionBar.init()
    }

    /**
     * Called for the page. Opens an image-only picker with no camera and at most fileNum
     * selections. The choice comes back in onActivityResult under REQUEST_CODE_CHOOSE.
     */
    fun showPhoto(fileNum: Int, type: String, callBack: String) {
        mType = type
        mUploadCallBack = callBack
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .capture(false)
            .captureStrategy(CaptureStrategy(true, "$packageName.fileProvider"))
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
        // A picker result starts the upload batch, a file-chooser result is handed to the page,
        // and any cancel (including a cancelled picker) releases the page's pending file callback.
        if ((requestCode == NormalData.REQUEST_CODE_CHOOSE) && (resultCode == Activity.RESULT_OK)) {
            if (Matisse.obtainResult(data).isEmpty()) {
                return
            }
            val size = Matisse.obtainResult(data).size
            mFileNum = size
            // The count and index reset before the uploads start, so callbacks from a previous
            // batch do not mix with this one.
            currentIndex = 0
            for (i in 0 until size) {
                // Each picked Uri is turned into a file path and uploaded separately. Each upload
                // answer arrives in uploadSuccess or onFailure.
                presenter.uploadPicture(
                    File(
                        FileUtils.getImagePathFromUri(
                            this,
                            Matisse.obtainResult(data)[i]
                        )
                    )
                )
            }

        } else if (requestCode == PickPhotoUtil.REQUEST_CODE_FILE_CHOOSER && resultCode == Activity.RESULT_OK) {
            upImg(data)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            PickPhotoUtil.cancelFilePathCallback()
        }
    }

    /** 网页 input type=file 的结果：选的图片，拍照时没有数据，用 photoUri */
    private fun upImg(data: Intent?) {
        val clip = data?.clipData
        val uris: Array<Uri> = when {
            // A single Uri takes priority over a multi-item clipData.
            data?.data != null -> arrayOf(data.data!!)
            clip != null -> Array(clip.itemCount) { clip.getItemAt(it).uri }
            else -> arrayOf(PickPhotoUtil.photoUri)
        }
        // Delivers the chosen Uris to the page's pending file input callback, if there is one.
        PickPhotoUtil.mFilePathCallback?.onReceiveValue(uris)
    }
}
