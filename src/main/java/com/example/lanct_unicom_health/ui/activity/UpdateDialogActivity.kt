/*
 * Shows an update prompt built from a UpdataBean, which Gson parses from the "up_dialog_data"
 * intent extra. onCreate parses the data and sets up FileDownloader. It then calls initView, which
 * sizes the panel, applies forced mode and fills the change-log list. Next, initOnClick wires the
 * buttons: update passes the bean to InstallApkUtils.upData, and cancel closes the screen. When
 * isUpdate is 2, cancel is hidden and a touch outside no longer closes the dialog.
 */
package com.example.lanct_unicom_health.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.VersionUpdateAdapter
import com.example.lanct_unicom_health.util.PermissionUtils
import com.example.lib_network.bean.UpdataBean
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.InstallApkUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson
import com.liulishuo.filedownloader.FileDownloader
import kotlinx.android.synthetic.main.layout_update_apk.*

class UpdateDialogActivity : Activity() {

    private var updateInfo: UpdataBean? = null

    private var versionUpdateAdapter: VersionUpdateAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_update_apk)
        // A missing extra makes Gson return null, so updateInfo stays null. initView then skips
        // all setup, and the update button only shows a toast and closes.
        updateInfo = Gson().fromJson(intent.getStringExtra("up_dialog_data"), UpdataBean::class.java)
        // The downloader is set up here, before any tap on tv_updata can run.
        FileDownloader.setup(this)
        initView()
        initOnClick()
    }

    private fun initView() {
        // Width is 70% of the screen, for example 1080 px gives 756 px.
        ll_top.layoutParams = FrameLayout.LayoutParams((DeviceUtil.getWidth(this) * 0.7).toInt(), FrameLayout.LayoutParams.WRAP_CONTENT)
        updateInfo?.let {
            // Only the value 2 counts as forced. Any other value keeps cancel visible and lets an
            // outside touch close the dialog.
            forceUpdate(it.isUpdate == 2)
            val list = it.changeLogs
            // A null change log leaves rv_update without an adapter.
            if(list!=null){
                setUpdateContent(list as ArrayList<String>)
            }
        }
    }

    private fun initOnClick() {
        tv_updata.setOnClickListener {
            updateInfo?.let {
                InstallApkUtils.upData(this, it)
            } ?: run {
                ToastUtil.showToast("未找到资源")
                finish()
            }
        }
        update_cancel.setOnClickListener {
            finish()
        }
    }

    fun setUpdateContent(content: ArrayList<String>) {
        // An empty list also leaves rv_update unbound.
        if(content.size>0){
            val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rv_update.layoutManager = llm
            versionUpdateAdapter = VersionUpdateAdapter(0, content )
            rv_update.adapter = versionUpdateAdapter
        }
    }

    private fun forceUpdate(forceUpdate: Boolean) {
        if (forceUpdate) {
            update_cancel.visibility = View.GONE
            setFinishOnTouchOutside(false)
        } else {
            update_cancel.visibility = View.VISIBLE
            setFinishOnTouchOutside(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume with request code 100, and it passes
        // BaseActivity.activity rather than this dialog.
        PermissionUtils.checkAndApplyfPermissionActivity(BaseActivity.activity, arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA"
        ), 100)
    }

    // Swallows the back key so the dialog can only be left through its buttons
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys other than back return false here, without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
