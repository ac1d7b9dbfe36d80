/*
 * Runs the about screen. On start it fills the cache-size label and a fixed version label, then
 * asks the server for the latest version and shows a new-version notice if the update flag is set.
 * Tapping a row either clears the cache, checks the version again, opens one of three web pages,
 * or opens the dialer. A second version check opens the update dialog activity with the reply as
 * JSON. Both checks use the same Network call composed with RxSchedulersUtils.io_main, and each
 * one's callbacks write to views or start activities.
 */
package com.example.lanct_unicom_health.ui.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.UpdataBean
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.DataCleanManager
import com.example.lib_network.util.StringUtil
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson

class AboutUsActivity : BaseActivity() {

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        initToolBar("关于我们", resources.getDrawable(R.mipmap.icon_left_back), "", null, "",
            View.OnClickListener { finish() },
            null)

        initView()
        initOnClick()
        // The label set by initView stays until this request answers. onError puts back the same
        // fixed text, so a failed check leaves the screen unchanged.
        Network.getInstance().latestVersion()
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<UpdataBean>() {
                @SuppressLint("SetTextI18n")
                override fun success(t: HttpResult<UpdataBean>) {
                    // "New version found" shows only when data is present and isUpdate is
                    // non-zero. Null data or 0 falls back to the fixed version text.
                    if (t.data != null && t.data?.isUpdate != 0) {
                        (findViewById<TextView>(R.id.tv_update)!!).text = "发现新版本"
                    } else {
                        (findViewById<TextView>(R.id.tv_update)!!).text = "V2.3.7"
                    }

                }

                @SuppressLint("SetTextI18n")
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    (findViewById<TextView>(R.id.tv_update)!!).text = "V2.3.7"
                }

            })
    }

    /**
     * Runs before the first version request is sent, so the version label has text even if that
     * request never answers.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        (findViewById<TextView>(R.id.me_clear_c_left)!!).text = DataCleanManager.getTotalCacheSize(this)
        (findViewById<TextView>(R.id.tv_update)!!).text = "V2.3.7"
    }
    private fun initOnClick() {
        findViewById<TextView>(R.id.me_clear_c_left)!!.setOnClickListener {
            // The label is then set to "0M" directly instead of asking DataCleanManager for the
            // size again, so it shows zero whatever clearAllCache actually removed.
            StringUtil.clearAllCache(this@AboutUsActivity)
            (findViewById<TextView>(R.id.me_clear_c_left)!!).text = "0M"
            ToastUtil.showCenterToast("清理完成")
        }
        findViewById<RelativeLayout>(R.id.rl_about_update)!!.setOnClickListener {
            Network.getInstance().latestVersion()
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<UpdataBean>() {
                    override fun success(t: HttpResult<UpdataBean>) {
                        // Null data is treated like isUpdate == 0, so the toast shows and no
                        // dialog opens.
                        if (t.data == null) {
                            ToastUtil.showCenterToast("暂无新版本")
                            return
                        }
                        if (t.data?.isUpdate == 0) {
                            ToastUtil.showCenterToast("暂无新版本")
                        } else {
                            // The dialog activity is named by package and class strings rather
                            // than by a class reference, so the compiler will not catch a rename
                            // or move of that class.
                            val componentName = ComponentName("com.example.lanct_unicom_health",
                                "com.example.lanct_unicom_health.ui.activity.UpdateDialogActivity")
                            val intent = Intent()
                            // The whole data object goes as one JSON string under
                            // "up_dialog_data". The receiving activity must parse it back with
                            // field names that match UpdataBean.
                            intent.putExtra("up_dialog_data", Gson().toJson(t.data))
                            intent.component = componentName
                            this@AboutUsActivity.startActivity(intent)
                        }
                    }

                    // Unlike the check in onCreate, this handler does not call super.onError. Only
                    // the no-new-version toast appears for any error code.
                    override fun onError(code: Int, msg: String) {
                        ToastUtil.showCenterToast("暂无新版本")
                    }
                })
        }
        // This row and the two below all open pages on the same host through
        // OpenActivityUtils.startH5tAc. They differ only in the fragment path: agreement, policy
        // and qualification.
        findViewById<RelativeLayout>(R.id.rl_about_rule)!!.setOnClickListener {
            OpenActivityUtils.startH5tAc(
                this@AboutUsActivity,
                "https://phr-app.health.example/#/agreement"
            )
        }
        findViewById<RelativeLayout>(R.id.rl_abut_service)!!.setOnClickListener {
            OpenActivityUtils.startH5tAc(
                this@AboutUsActivity,
                "https://phr-app.health.example/#/policy"
            )
        }
        findViewById<RelativeLayout>(R.id.rl_call_phone)!!.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is requested here.
            var intent =  Intent(Intent.ACTION_DIAL , Uri.parse("tel:055501000000"))
            this@AboutUsActivity.startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.rl_img)!!.setOnClickListener {
            OpenActivityUtils.startH5tAc(
                this@AboutUsActivity,
                "https://phr-app.health.example/#/qualification"
            )
        }
    }
}
