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

import rx.functions.Action1

@SuppressWarnings("unused")
class SubEntryWebViewActivity : BaseActivity(), UploadPictureContact.View
{
    // Created in onCreate before the rx handlers that call its refresh and payCallBack are
    // registered.
    private lateinit var js: JsInterface
    lateinit var presenter: UploadPicturePresenter
    // mFileNum is the number of images in the current batch, and currentIndex counts finished
    // uploads, whether they succeeded or failed. Both are reset in onActivityResult before any
    // upload starts.
    private var mFileNum=0
    private var currentIndex=0
    // Collects upload results for the current batch. refresh empties it in its finally block.
    val sb=StringBuffer()
    // Every result but the last is followed by a comma, in the order the callbacks arrive. With
    // three files returning a, b and c, the buffer ends as "a,b,c" and the third callback triggers
    // refresh.
    override fun uploadSuccess(data: String?) {
        if(++currentIndex<mFileNum){
            sb.append("$data,")
        }else{
            sb.append(data)
            refresh(mUploadCallBack)
        }
    }

    // A failure counts toward the batch but adds nothing. If the second of three fails the page
    // gets "a,c"; if the last one fails it gets "a,b," and refresh still runs.
    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        currentIndex++
        if(currentIndex>=mFileNum){
            refresh(mUploadCallBack)
        }
    }

    // JavaScript function name set by showPhoto and called by refresh when the batch completes.
    private var mUploadCallBack=""
    private var mType="EXAMINATION_REPORT"
    // Builds a CallBackBean from values stored in SPUtils, the device id and the collected upload
    // results. It serializes the bean with Gson and runs it as a call, so a callback named cb
    // becomes "javascript:cb({...})".
    private fun refresh(mCallBackJs: String)
    {
        hideProgressDialog()
        try
        {
            // An empty stored channelId is sent as "N".
            val bean = CallBackBean(SPUtils.getString("token"), SPUtils.getString("sp_user_name"), SPUtils.getString("id"), SPUtils.getString("token_expire"), SPUtils.getString("user_account_info"), SPUtils.getString("pay_id"), SPUtils.getString("user_phone"), SPUtils.getString("sp_client_name"), SPUtils.getString("id"), DeviceUtil.getDeviceId(), SPUtils.getString("user_phone"), SPUtils.getString("marketcode"), SPUtils.getString("is_luangue"), if (TextUtils.isEmpty(SPUtils.getString("channelId"))) "N" else SPUtils.getString("channelId"), "2.3.7", true, SPUtils.getString("payCode"), sb.toString())
            val json = Gson().toJson(bean)
            val url = String.format("javascript:%s(%s)", mCallBackJs, json)
            if (findViewById<View>(R.id.webView) != null)
            {
                findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        finally
        {
            hideProgressDialog()
            sb.delete(0,sb.length)
        }
    }

    private var title: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_activity)

        // The presenter gets this view before any upload, so its results reach uploadSuccess and
        // onFailure.
        presenter= UploadPicturePresenter()
        presenter.setVM(this)
        title = intent.getStringExtra("sp_title_title")

        // The bar starts hidden and is shown only when the intent carries a non-empty title.
        findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.GONE

        if (!TextUtils.isEmpty(title)) {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_name).text = title
        } else {
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility = View.GONE
        }

        // WebView makes injected objects visible to pages after the next load, so the bridge is
        // added before loadUrl.
        js = JsInterface(this, findViewById<ProgressWebview>(R.id.webView))
        findViewById<ProgressWebview>(R.id.webView).addJavascriptInterface(js, "javaHandler")
        loadUrl()

        findViewById<ProgressWebview>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A URL that fails to decode is blocked by returning true.
                val decodedUrl = try {
                    URLDecoder.decode(url, "UTF-8");
                } catch (e: Exception) {
                    return true
                }
                // The prefix is checked on the decoded form, and such links are dropped without
                // loading.
                if (decodedUrl.startsWith("hospital://B/")) {
                    return true
                } else if (decodedUrl.startsWith("http://") || decodedUrl.startsWith("https://")) {
                    // The original, undecoded URL is reloaded in the same view.
                    findViewById<ProgressWebview>(R.id.webView).loadUrl(url);
                } else {
                    // Any other scheme goes to an external app, and this activity closes only if
                    // an app is found.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                        this@SubEntryWebViewActivity.finish()
                    } catch (e: ActivityNotFoundException) {
                        // 没有应用能打开，留在当前页面
                    }
                }
                return true
            }

            // Every SSL error cancels the load.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            }
        }


        // Both payment events refresh the page through the bridge's pay callback, but only the
        // success event then closes the activity.
        rxManager.on("from_wxpay_finish", Action1<String> { t ->
            if (t == "from_wxpay_finish") {
                js.refresh(js.payCallBack)
            }
            if (t == "from_wxpay_finish_success") {
                js.refresh(js.payCallBack)
                finish()
            }
        })

        rxManager.on("from_login_finish", Action1<String> { t ->
            if (t == "from_login_finish") {
                js.refresh(js.payCallBack)
            }
        })

        findViewById<ImageView>(R.id.iv_left_back).setOnClickListener {
            finish()
        }
    }
    // 获取h5传过来的url
    private fun loadUrl() {
        val url = intent.getStringExtra("url")
        val forwardType = intent.getIntExtra("forwardType", -1)
        val forwardFlag = intent.getIntExtra("forwardFlag", -1)
        if (forwardType >= 0) {
            if (forwardType == 0) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // 没有应用能打开，此页也无可显示
                        }
                        finish()
                        return
                    }
                }
                // An empty or null URL also reaches this call.
                findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
            } else {
                findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // 没有应用能打开，此页也无可显示
                    }
                    finish()
                    return
                }
            }
            findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume, so the keyboard and window settings are reapplied after
        // returning from another screen.
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
    }

    // 监听实体按钮的【返回键】
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first steps through the page's history and closes the activity only when there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<ProgressWebview>(R.id.webView).canGoBack()) {
                findViewById<ProgressWebview>(R.id.webView).goBack()//返回上一页面
            } else {
                finish()
            }
        }
        // The back key is always reported as handled, and other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }


    override fun onDestroy() {
        // 先取到 WebView：从父布局移除后 findViewById 就找不到它了
        val webView = findViewById<ProgressWebview>(R.id.webView)
        // The view is detached from its parent before it is stopped and destroyed. The static
        // callback is cleared last.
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

    // Clears the static config callback held by the legacy WebView frame class
    private fun releaseAllWebViewCallback() {
        try {
            // The class is looked up by name at runtime, and where it or the field does not exist
            // the exception is swallowed.
            val browserFrame = Class.forName("android.webkit.BrowserFrame")
            val sConfigCallbackField = browserFrame.getDeclaredField("sConfigCallback")
            if (sConfigCallbackField != null) {
                sConfigCallbackField.isAccessible = true
                // The field is static, so the receiver passed is null.
                sConfigCallbackField.set(null, null)
            }
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }
    }


    // Adds no members of its own and inherits all its behaviour from BaseJsInterface.
    private inner class JsInterface (context: Activity, wb: WebView) : BaseJsInterface(context, wb) {

    }
    // A cancelled result only cancels the pending file-chooser callback. Any other result code
    // other than OK is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== RESULT_OK){
            if(requestCode==NormalData.REQUEST_CODE_CHOOSE){
                // An empty selection returns before the progress dialog is shown, so there is
                // nothing to hide.
                if(Matisse.obtainResult(data).isEmpty()){
                    return
                }
                showProgressDialog()
                // The counters are reset before the first upload so that the callbacks count
                // against this batch only.
                mFileNum=Matisse.obtainResult(data).size
                currentIndex=0
                for(index in 0 until Matisse.obtainResult(data).size){
                    // Each picked Uri is resolved to a file path and sent as its own upload. The
                    // results come back through uploadSuccess or onFailure.
                    presenter.uploadPicture(File(FileUtils.getImagePathFromUri(this,Matisse.obtainResult(data)[index])))
                }
            }else if(requestCode==PickPhotoUtil.REQUEST_CODE_FILE_CHOOSER){
                upImg(data)
            }
        }else if(resultCode== RESULT_CANCELED){
            PickPhotoUtil.cancelFilePathCallback()
        }
    }
    // Stores the type and callback name for this batch and lets the user pick or capture up to
    // fileNum images. The result arrives in onActivityResult under REQUEST_CODE_CHOOSE.
    fun showPhoto(fileNum:Int,type:String,callBack:String){
        mType=type
        mUploadCallBack=callBack
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)//是否只显示一种MediaType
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
    // Passes the chosen Uris to PickPhotoUtil's pending callback. A single data Uri takes
    // precedence over clipData, and a clipData with zero items delivers nothing.
    private fun upImg(intent: Intent?)
    {
        when
        {
            intent != null ->
            {
                val uris: Array<Uri?>
                when
                {
                    intent.data != null ->
                    {
                        uris = arrayOf(intent.data)
                        PickPhotoUtil.mFilePathCallback!!.onReceiveValue(uris)
                    }
                    intent.clipData != null ->
                    {
                        val clipData = intent.clipData
                        if (clipData.itemCount > 0)
                        {
                            uris = arrayOfNulls(intent.clipData.itemCount)
                            for (index in 0 until intent.clipData.itemCount)
                            {
                                val item = intent.clipData.getItemAt(index)
                                uris[index] = item.uri
                            }
                            PickPhotoUtil.mFilePathCallback!!.onReceiveValue(uris)
                        }
                    }
                }
            }
            else -> //拍照
            {
                // A null intent is treated as a camera capture, so the Uri prepared earlier in
                // PickPhotoUtil is delivered.
                val uris = arrayOf(PickPhotoUtil.photoUri)
                PickPhotoUtil.mFilePathCallback!!.onReceiveValue(uris)
            }
        }
    }
}
