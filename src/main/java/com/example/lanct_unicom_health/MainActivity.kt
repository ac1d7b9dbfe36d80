package com.example.lanct_unicom_health

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.example.lanct_unicom_health.dialog.HomeTipDialog
import com.example.lanct_unicom_health.im.TeamAVChatActivityForSH
import com.example.lanct_unicom_health.im.server.FloatVideoWindowService
import com.example.lanct_unicom_health.ui.activity.BaseFragmentActivity
import com.example.lanct_unicom_health.ui.activity.GlobaldialogActivity
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.ui.fragment.DoctorFragment
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lanct_unicom_health.ui.fragment.IMMessageFragment
import com.example.lanct_unicom_health.ui.fragment.MeFragment
import com.example.lanct_unicom_health.util.LogoutUtils
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.util.PermissionUtils
import com.example.lanct_unicom_health.widget.ScaleTextView
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.Protocols
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.UpdataBean
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson
import com.netease.nim.avchatkit.FloatVideoBean
import com.netease.nim.avchatkit.TeamAVChatProfile
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.netease.nim.uikit.im.ImCache
import com.netease.nim.uikit.im.OpenedMessageFilter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.takwolf.android.foreback.Foreback
import com.yzq.zxinglibrary.android.CaptureScanActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.functions.Action1

class MainActivity : BaseFragmentActivity() {
    private var mLastBackTime = 0L
    private val homeFragment = HomeFragment()
    private val viewList = ArrayList<ScaleTextView>()
    private var manager: NotificationManager? = null
    var startTime: Long? = 0
    var binder: FloatVideoWindowService.MyBinder? = null
    private var isFloatVideoWindow = false
    var currentFloatVideoBean: FloatVideoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initBottomView()
        switchStatusAndFragment(0);
        SPUtils.put(SPUtils.getString("id") + "SP_SYSTEM_MSG-isShow", "1")
        inClick()
        if (!SPUtils.getBoolean("is_home_first")){
            HomeTipDialog(this).show()
        }

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            if (homeFragment != null) {
                homeFragment.requestBasicPermission()
            }
        }
        PermissionUtils.checkAndApplyfPermissionActivity(
            activity, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ), 100
        )
        rxManager.on("closed_main", Action1<String> { finish() })

        SPUtils.put("family_id",Integer.parseInt(SPUtils.getString("pay_id")))
        SPUtils.put("SP_main_ID",Integer.parseInt(SPUtils.getString("pay_id")))
        updatePatientInfo()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (homeFragment != null) {
            homeFragment.requestBasicPermission()
        }
    }


    override fun getFragmentViewId(): Int {
        return R.id.main_fl_content
    }

    override fun getFragments(): Array<Fragment> {
        return arrayOf(homeFragment, IMMessageFragment(), DoctorFragment(), MeFragment())
    }

    // Checks for a newer app version and opens the update dialog if one is available
    private fun startNetWork() {
        Network.getInstance().latestVersion()
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<UpdataBean>() {
                override fun success(upBean: HttpResult<UpdataBean>) {
                    if (upBean.data != null) {
                        if (upBean.data == null || upBean.data!!.isUpdate == 0) return;

                        val comp = ComponentName(
                            "com.example.lanct_unicom_health",
                            "com.example.lanct_unicom_health.ui.activity.UpdateDialogActivity"
                        )
                        val intent = Intent()
                        intent.putExtra("up_dialog_data", Gson().toJson(upBean.data))
                        intent.component = comp
                        startActivity(intent)
                    }
                }
            })
    }

    fun updatePatientInfo() {
        Network.getInstance()
            .updatePatientInfo("https://api.example/api/takeWith/updatePatientInfo")
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any?>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun success(t: HttpResult<Any?>) {
                }
            })
    }

    private fun initBottomView() {
        scale_one.initScaleTextView(
            R.mipmap.icon_heal_unselsect,
            R.mipmap.icon_heal_lian_selsect
        )
        scale_two.initScaleTextView(
            R.mipmap.icon_rep_unselect,
            R.mipmap.icon_rep_yi_select
        )
        scale_thr.initScaleTextView(
            R.mipmap.icon_yu_unselect,
            R.mipmap.icon_yu_yi_select
        )
        scale_flo.initScaleTextView(
            R.mipmap.icon_me_unselect,
            R.mipmap.icon_me_yi_select
        )

        viewList.add(scale_one)
        viewList.add(scale_two)
        viewList.add(scale_thr)
        viewList.add(scale_flo)

        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(commandObserver, true)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, true)
    }

    private fun inClick() {
        scale_one.setOnClickListener(View.OnClickListener {
            switchStatusAndFragment(0)
            startNetWork()

        })
        scale_two.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchStatusAndFragment(1)

                startNetWork()

            }

        })

        scale_thr.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchStatusAndFragment(2)
                startNetWork()

            }

        })

        scale_flo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchStatusAndFragment(3)
                startNetWork()

            }

        })

    }

    private fun switchStatusAndFragment(status: Int) {
        switchTab(status)
        switchFragment(status, null)
    }

    private fun switchTab(position: Int) {
        setReset()
        when (position) {
            0 -> {
                scale_one.showSelected(true)
                scale_one.setFocusable(true)
            }
            1 -> {
                scale_two.showSelected(true)
                scale_two.setFocusable(true)
            }
            2 -> {
                scale_thr.showSelected(true)
                scale_thr.setFocusable(true)
            }
            3 -> {
                scale_flo.showSelected(true)
                scale_flo.setFocusable(true)
            }
        }
    }

    private fun setReset() {
        for (sc in viewList) {
            sc.setFocusable(false)
            sc.showSelected(false)
        }
    }

    /**
     * 返回两次退出APP
     */
    override fun onBackPressed() {
        val curTime = System.currentTimeMillis()
        if (curTime - mLastBackTime < 1_000) {
            super.onBackPressed()
        } else {
            ToastUtil.showToast("再按一次退出应用")
            mLastBackTime = curTime
        }
    }

    private fun openFloatVideoWindow() {
        if (Build.VERSION.SDK_INT >= 23) if (!Settings.canDrawOverlays(this)) {
            startActivity(Intent(this, GlobaldialogActivity::class.java))
        } else {
            doFloatVideoWindow()
        } else doFloatVideoWindow()
    }

    private fun doFloatVideoWindow() {
        isFloatVideoWindow = true
        bindService(Intent(this, FloatVideoWindowService::class.java), mVideoServiceConnection, BIND_AUTO_CREATE)
    }

    val mVideoServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            this@MainActivity.binder = binder as FloatVideoWindowService.MyBinder
            Handler().postDelayed({
                this@MainActivity.binder?.getService()?.initSurface(currentFloatVideoBean, startTime!!)
            }, 1000)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            binder = null
        }
    }

    private fun goBackAVChatUIActivity() {
        if (currentFloatVideoBean?.getmSessionTypeEnum() == SessionTypeEnum.P2P) {
            val intent = Intent()
            intent.setClass(this@MainActivity, AVChatActivity::class.java)
            intent.addFlags(0)
            this@MainActivity.startActivity(intent)
        } else {
            val intent = Intent()
            intent.setClass(this@MainActivity, TeamAVChatActivityForSH::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            this@MainActivity.startActivity(intent)
        }
    }

    /** Started again from the background by the small call window (code 2): back to the call. */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if ("go_back_av" == intent?.getStringExtra("go_back_av")) {
            goBackAVChatUIActivity()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: FloatVideoBean) {
        when (messageEvent.getCode()) {
            1 -> {
                //检测是否拥有悬浮窗权限，在6.0以上，需要声明权限才能进行操作
                currentFloatVideoBean = messageEvent
                startTime = currentFloatVideoBean?.startTime
                if (startTime != null && startTime!! == 0L) {
                    startTime = SystemClock.elapsedRealtime()
                }
                openFloatVideoWindow()
            }
            2 -> {
                if (Foreback.isApplicationInTheBackground()) {
                    if ("vivo" == Build.MANUFACTURER) {
                        val intent = Intent(this@MainActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("go_back_av", "go_back_av")
                        this@MainActivity.startActivity(intent)
                    } else {
                        val intent = Intent(this@MainActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtra("go_back_av", "go_back_av")
                        this@MainActivity.startActivity(intent)
                    }
                } else {
                    Handler().postDelayed({ goBackAVChatUIActivity() }, 500)
                }
            }
            3 -> {
                if (manager != null) {
                    manager?.cancel(999)
                }
                if (isFloatVideoWindow) {
                    isFloatVideoWindow = false
                    unbindService(mVideoServiceConnection)
                }
            }
            4 -> binder?.getService()?.setsmallSizePreviewCoverImgViewVISIBLE(true)
            5 -> binder?.getService()?.setsmallSizePreviewCoverImgViewVISIBLE(false)
            8 -> doFloatVideoWindow()
            9 -> {
                ToastUtil.showCenterToast("没有开通相应的权限，暂不支持窗口最小化")
                manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val intent = Intent()
                intent.setClass(this@MainActivity, AVChatActivity::class.java)
                if (TeamAVChatProfile.sharedInstance().isTeamAVChatting) {
                    intent.setClass(this@MainActivity, TeamAVChatActivityForSH::class.java)
                }
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                val pendingIntent = PendingIntent
                    .getActivity(this@MainActivity, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel("okdownload", "示例医生消息", NotificationManager.IMPORTANCE_HIGH)
                    if (manager != null) {
                        manager?.createNotificationChannel(channel)
                    }
                }

                val builder = NotificationCompat.Builder(this@MainActivity, "okdownload")
                builder.setContentIntent(pendingIntent)
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(ImCache.getContext().getString(R.string.avchat_call))
                    .setContentText("正在音视频通话中,点击继续")
                    .setSmallIcon(R.mipmap.notification_phone_call)
                if (manager != null) {
                    manager!!.notify(999, builder.build())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        SPUtils.put("IM_IS_ACTIVITY", "-1")
        requestMessageUnreadCount()
    }

    private fun requestMessageUnreadCount() {
        OpenedMessageFilter.update()
        if (OpenedMessageFilter.sumCount > 0
            || "2" == SPUtils.getString(SPUtils.getString("id") + "SP_SYSTEM_MSG-isShow")
        ) {
            findViewById<View>(R.id.main_msg).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.main_msg).visibility = View.GONE
        }
    }

    private fun shouldFilter(message: IMMessage?): Boolean {
        return false
    }

    private val commandObserver =
        Observer<CustomNotification?> { message -> requestMessageUnreadCount() }
    private val messageObserver =
        Observer<List<IMMessage?>?> { messages ->
            if (messages != null) {
                for (message in messages) {
                    if (shouldFilter(message)) {
                        continue
                    }
                    requestMessageUnreadCount()
                }
            }
        }

    private val onlineStatusObserver = Observer<StatusCode> { code: StatusCode ->
        if (code.wontAutoLogin()) {
            LogoutUtils.logout()
            startActivity(Intent(this@MainActivity, MainActivity::class.java))
            OpenActivityUtils.startLoginAc(this@MainActivity)
            ToastUtil.showCenterToast("您的账号已在其它设备登录")

            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Protocols.FAMILY_INFO = ""
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(commandObserver, false)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, false)
        if (isFloatVideoWindow) {
            isFloatVideoWindow = false
            unbindService(mVideoServiceConnection)
        }
    }

    private val REQUEST_CODE_SCAN = 100
    fun startScanAc() {
        val intent = Intent(this, CaptureScanActivity::class.java);
        startActivityForResult(intent, REQUEST_CODE_SCAN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SCAN) {
            if (Activity.RESULT_OK == resultCode) {
                if (data !=null){
                    var scanUrl = data.getStringExtra("codedContent")
                    if (!TextUtils.isEmpty(scanUrl)){
                        ChannelIntentFactory.createIntent(this,"START_WEB",scanUrl,"")
                    }
                } else ToastUtil.showCenterToast("结果有误，请重新扫码")
            }
        }
    }
}
