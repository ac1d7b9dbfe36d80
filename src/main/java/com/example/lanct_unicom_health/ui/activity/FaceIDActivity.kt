/*
 * Runs the face-recognition entry screen. It shows the stored user name, passed through
 * PhoneUtil.changeName, inside a colored HTML prompt. The confirm button launches CaptureActivity3
 * if the camera permission is held, and otherwise asks for it through EasyPermissions, whose grant
 * callback launches the same screen. Separately, getPhone sends the stored name and "id" to the
 * server and saves whether a phone number came back as the string "true" or "false" under
 * HAVE_USER_PHONE. The screen also finishes itself when "from_login_finish" is posted on
 * rxManager.
 */
package com.example.lanct_unicom_health.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.example.lanct_unicom_health.R
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.ExitReq
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.PhoneUtil
import com.example.lib_network.util.SPUtils
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import rx.functions.Action1

class FaceIDActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_id_activity)
        initToolBar("人脸识别",
            resources.getDrawable(R.mipmap.icon_left_back), "", null, "",
            View.OnClickListener { finish() },
            View.OnClickListener {
            }
        )
        if (toolbar_title != null) {
            val titlePaint: TextPaint = toolbar_title.paint
            //笔设置为加粗
            titlePaint.isFakeBoldText = true
        }
        findViewById<Button>(R.id.face_btn).isEnabled = true
        findViewById<Button>(R.id.face_btn).isSelected = true
        initView()
        initViewClick()
        getPhone()
        // Closes this screen when "from_login_finish" is posted elsewhere through rxManager. The
        // posted string is ignored.
        rxManager.on("from_login_finish", Action1<String> { finish() })
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // requestCode is not checked, so any granted request, including the 1002 request made by
        // the button, opens the capture screen.
        this.selectCamera2()
    }

    //权限结果交给EasyPermissions，由它回调 onPermissionsGranted / onPermissionsDenied
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A plain denial does nothing, so the user can tap the button and be asked again. Only a
        // permanent denial shows the dialog that leads to the app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(R.string.permissions_title)
                .setNegativeButton("取消")
                .setPositiveButton("同意")
                .setTitle("获取相机权限失败")
                .setThemeResId(R.style.permissionsTheme)
                .build().show()
        }
    }

    private fun initViewClick() {
        findViewById<Button>(R.id.face_btn)
            .setOnClickListener {
                if (EasyPermissions.hasPermissions(this@FaceIDActivity, Manifest.permission.CAMERA)) {
                    selectCamera2()
                } else { // 没有权限，则申请权限
                    EasyPermissions.requestPermissions(this@FaceIDActivity, "请授予相机权限", 1002, Manifest.permission.CAMERA)
                }
            }
        findViewById<Button>(R.id.face_btn_cancel)
            .setOnClickListener {
                finish()
            }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        (findViewById<TextView>(R.id.face_tv_name)!!).text =
            Html.fromHtml("请确保 <font color=\"#00CECC\">${PhoneUtil.changeName(SPUtils.getString("sp_user_name"))}</font> 本人操作")
    }

    private fun selectCamera2() {
        val intent = Intent(this@FaceIDActivity, CaptureActivity3::class.java)
        startActivity(intent)
    }

    /**
     * The flag is saved as a string, not a boolean. An error stores "false", the same as an empty
     * reply, so a later reader cannot tell a failed lookup from a user with no phone.
     */
    private fun getPhone() {
        var req = ExitReq()
        req.name = SPUtils.getString("sp_user_name")
        req.cardNo = SPUtils.getString("id")
        Network.getInstance().getPhone(req)
            .compose(RxSchedulersUtils.io_main())
            ?.subscribe(object : HttpResultSubscriber<String>() {
                override fun success(t: HttpResult<String>) {
                    if (TextUtils.isEmpty(t.data)) {
                        //文件存入缓存
                        SPUtils.put("HAVE_USER_PHONE", "false")
                    } else {
                        //文件存入缓存
                        SPUtils.put("HAVE_USER_PHONE", "true")
                    }
                }

                override fun onError(code: Int, msg: String) {
                    //文件存入缓存
                    SPUtils.put("HAVE_USER_PHONE", "false")
                }
            })
    }

}
