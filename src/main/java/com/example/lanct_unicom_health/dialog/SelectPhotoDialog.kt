/*
 * Offers a bottom-sheet choice between camera, album and cancel, checks the matching runtime
 * permission through EasyPermissions, and passes the outcome to an OnPhotoListener. Each tap
 * stores its choice in type. getPermission then either calls the listener at once, if the
 * permission is already held, or starts a permission request. In every case the dialog is
 * dismissed afterwards. The host must forward its onRequestPermissionsResult to this dialog, so
 * that EasyPermissions can route the result to onPermissionsGranted or onPermissionsDenied.
 * onPermissionsGranted reads type again to choose which callback to call.
 */
package com.example.lanct_unicom_health.dialog

import android.Manifest
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lib_network.dialog.BaseDialog
import com.example.lib_network.ui.BaseApplication

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 *  拍照相册
 * */
class SelectPhotoDialog : BaseDialog, EasyPermissions.PermissionCallbacks {
    private var listener: OnPhotoListener? = null
    val activity: Activity
    private val RC_CAMERA_AND_STORAGE = 1002
    /**
     * Holds the last tapped choice, which the permission callbacks read after the request returns.
     * onPermissionsGranted calls nothing when the value is 0.
     */
    private var type = "0"//1:表示相机 2：表示相册

    /**
     * 权限连接回调如果权限获取失败调用
     * */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        // The settings dialog appears only for a permanent denial, and an ordinary denial calls no
        // listener method.
        if (EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {

            AppSettingsDialog.Builder(mActivity)
                .setRationale(R.string.permissions_title)
                .setNegativeButton("取消")
                .setPositiveButton("同意")
                .setTitle("获取相机权限失败")
                .setThemeResId(R.style.permissionsTheme)
                .build()
                .show()
        }
    }

    /**
     * 权限调用成功
     * */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // requestCode is not checked, so any grant routed here triggers the callback for the
        // current type.
        if (type == "1") {
            if (listener != null) {
                listener!!.selectCamera()
            }
        } else if (type == "2") {
            if (listener != null) {
                listener!!.selectPhoto()
            }
        }
    }

    /**
     *  权限外部接受回调
     * */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Passing this makes the dialog the target of the granted and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    constructor(activity: Activity) : super(activity) {
        this.activity = activity
    }

    override fun initCreateData() {
        // Together with getWidthHeight, which sets full display width and wrap-content height,
        // this anchors the dialog to the screen bottom.
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog)
        findViewById<TextView>(R.id.tv_carmea).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                type = "1"
                getPermission(Manifest.permission.CAMERA)
                // dismiss runs after getPermission returns, so the listener may already have been
                // called before the dialog closes.
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_pic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                type = "2"
                getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                type = "0"
                listener?.onCancel()
                dismiss()
            }
        })
    }

    fun setTitle(msg: String) {
        findViewById<TextView>(R.id.tv_head).text = msg
    }

    /**
     * The resource id is resolved through the stored activity and shown in the same header view as
     * the String overload.
     */
    override fun setTitle(msg: Int) {
        findViewById<TextView>(R.id.tv_head).text = activity.resources.getString(msg)
    }

    override fun getWidthHeight(windowParams: WindowManager.LayoutParams): WindowManager.LayoutParams {
        windowParams.width = BaseApplication.application.mDesplay.widthPixels
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        return windowParams
    }

    fun setListener(listener: OnPhotoListener) {
        this.listener = listener
    }

    private fun getPermission(strPermission: String) {
        //判断是否已经拥有权限
        if (EasyPermissions.hasPermissions(mActivity, strPermission)) {
            if (type == "1") {
                if (listener != null) {
                    listener!!.selectCamera()
                }
            } else if (type == "2") {
                if (listener != null) {
                    listener!!.selectPhoto()
                }
            } else {
                if (listener != null) {
                    listener!!.onCancel()
                }
            }

        } else {
            // The pending file-path callback is cleared only on this request path, not when the
            // permission is already held.
            PickPhotoUtil.cancelFilePathCallback()
            //要弹窗需要申请权限
            mActivity.setTheme(R.style.permissionsTheme)
            // The request goes out on the host activity with code 1002, so its result reaches this
            // dialog only if the activity forwards it.
            EasyPermissions.requestPermissions(
                mActivity,
                "请授予相应权限",
                RC_CAMERA_AND_STORAGE,
                strPermission
            )

        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_select_photo
    }

    interface OnPhotoListener {
        fun selectCamera()
        fun selectPhoto()
        fun onCancel()
    }
}
