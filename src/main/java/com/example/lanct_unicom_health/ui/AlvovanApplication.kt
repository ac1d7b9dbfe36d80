/*
 * Sets up the app process: MultiDex first, then the WeChat API, the IM cache context and, in the
 * main process only, foreground tracking. NetEase IM starts at launch only when the stored
 * "is_first" flag is true. Otherwise it starts later through initIm. initIm hands the stored
 * credentials and SDK options to NIMClient. Then, in the main process, it wires the UI kit,
 * sessions, audio/video chat and location, and logs in. The values stored in SPUtils under "accid"
 * and "acctoken" feed the login info, the login call and ImCache's account.
 */
package com.example.lanct_unicom_health.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.text.TextUtils

import androidx.multidex.MultiDex

import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.im.LogHelper
import com.example.lanct_unicom_health.im.NimSDKOptionConfig
import com.example.lib_network.ui.BaseApplication
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.SPUtils
import com.netease.nim.avchatkit.AVChatKit
import com.netease.nim.avchatkit.config.AVChatOptions
import com.netease.nim.avchatkit.model.ITeamDataProvider
import com.netease.nim.avchatkit.model.IUserInfoProvider
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.business.team.helper.TeamHelper
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.common.util.log.sdk.wrapper.NimLog
import com.netease.nim.uikit.common.util.storage.StorageType
import com.netease.nim.uikit.common.util.storage.StorageUtil
import com.netease.nim.uikit.im.ImCache
import com.netease.nim.uikit.im.LogoutHelper
import com.netease.nim.uikit.im.session.SessionHelper
import com.netease.nim.uikit.im.viewholder.NimDemoLocationProvider
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.UserInfoProvider
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.netease.nimlib.sdk.util.NIMUtil
import com.takwolf.android.foreback.Foreback
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException

class AlvovanApplication: BaseApplication() {

    companion object {
        /**
         * Null until registerWeChat runs in onCreate. Each call to registerWeChat replaces it with
         * a new instance, so weChat returns the latest one.
         */
        private var api: IWXAPI? = null
        //微信id
        private const val WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID"
        val weChat get() = api
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can be loaded by the set-up that
        // follows.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        registerWeChat()
        // Must come before initIm: getAppCacheDir, reached through options(), can read the package
        // name from ImCache's context.
        ImCache.setContext(this)
        // Foreback is set up only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            Foreback.init(this)
        }
        // IM is set up only once the "is_first" flag is set (the privacy terms accepted).
        if (SPUtils.getBoolean("is_first")) {
            initIm()
        }
    }

    /**
     * The IM set-up: at start once the privacy terms were accepted, and when they are accepted
     * (the splash screen calls it then).
     */
    fun initIm() {
        // NIMClient.init sits outside the main-process check, so it runs in every process of
        // the app.
        NIMClient.init(this, loginInfo(),options())
        // The UI kits are set up only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            initUIKit()
            SessionHelper.init()
            // Recreates and re-registers the WeChat API that onCreate already registered,
            // replacing the instance held in the companion.
            registerWeChat()
            initAVChatKit()
            NimUIKit.setLocationProvider(NimDemoLocationProvider())
            // Logs in with the same stored account and token that loginInfo() read. On success,
            // the account is written to ImCache again.
            NimUIKit.login(LoginInfo(SPUtils.getString("accid"), SPUtils.getString("acctoken")), object :
                RequestCallback<LoginInfo> {
                override fun onSuccess(result: LoginInfo?) {
                    ImCache.setAccount(SPUtils.getString("accid"))
                }
                override fun onFailed(code: Int) {

                }

                override fun onException(exception: Throwable?) {

                }

            })
        }
    }

    private fun registerWeChat() {
        api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false)
        api?.registerApp(WEIXIN_APP_ID)
    }

    private fun options(): SDKOptions? {
        val options = SDKOptions()

        // 配置是否开启动图缩略图
        options.animatedImageThumbnailEnabled = true

        // 配置通知栏小图标
        val iconResId = R.drawable.icon_logo
        val statusBarNotificationConfig = StatusBarNotificationConfig()
        statusBarNotificationConfig.notificationEntrance = MainActivity::class.java // 点击通知栏跳转到该Activity
        statusBarNotificationConfig.notificationSmallIconId = iconResId
        // 呼吸灯配置
        statusBarNotificationConfig.ledARGB = Color.GREEN
        statusBarNotificationConfig.ledOnMs = 1000
        statusBarNotificationConfig.ledOffMs = 1500
        options.statusBarNotificationConfig = statusBarNotificationConfig

        // Puts the SDK's files in a "nim" folder under the directory chosen by getAppCacheDir, so
        // the result has the form "<cache dir>/nim".
        val path = getAppCacheDir(this) + "/nim"
        options.sdkStorageRootPath = path

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true

        // 配置附件缩略图的尺寸大小，取屏幕宽度的一半
        options.thumbnailSize = DeviceUtil.deviceWidth(this) / 2

        // 用户信息提供者
        options.userInfoProvider = object : UserInfoProvider {
            // All three members return null, so this provider supplies no avatar, display name or
            // user info.
            override fun getAvatarForMessageNotifier(sessionType: SessionTypeEnum, sessionId: String): Bitmap? {
                return null
            }

            override fun getDisplayNameForMessageNotifier(account: String, sessionId: String, sessionType: SessionTypeEnum): String? {
                return null
            }

            override fun getUserInfo(account: String): UserInfo? {
                return null
            }
        }
        return options
    }

    /**
     * Returns null unless both the stored account and the stored token are non-empty. For example,
     * accid "a1" with an empty token gives null and leaves ImCache untouched. Only when both are
     * present is the account set in ImCache, as a side effect before the LoginInfo is built.
     */
    private fun loginInfo(): LoginInfo? {
        if(TextUtils.isEmpty(SPUtils.getString("accid"))){
            return null
        }
        val account: String = SPUtils.getString("accid")
        val token: String = SPUtils.getString("acctoken")
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            ImCache.setAccount(account)
            return LoginInfo(account, token)
        } else {
            return null
        }
    }

    /**
     * 获取APP保存数据的根目录
     * 优先使用外部缓存目录，不可用时使用外部存储根目录下以包名命名的目录
     */
    fun getAppCacheDir(context: Context): String? {
        // 优先保存到SD卡中
        var storageRootPath: String? = null
        // canonicalPath may throw IOException. In that case the exception is printed and the path
        // stays null, which sends control to the fallback below. A null externalCacheDir also
        // yields null through the safe call.
        try {
            storageRootPath = context.externalCacheDir?.canonicalPath
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (TextUtils.isEmpty(storageRootPath)) {
            // 外部缓存目录不可用时，使用外部存储根目录下的包名目录
            storageRootPath = Environment.getExternalStorageDirectory().toString() + "/" + ImCache.getContext().packageName
        }
        return storageRootPath
    }

    private fun initUIKit() {
        // 初始化 UIKit
        NimUIKit.init(this, buildUIKitOptions())

        // 初始化 UIKit 日志
        NimLog.initDateNLog(null, StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG), "demo", 0, 0, 0, true, null)
    }
    private fun initAVChatKit() {
        val options = object : AVChatOptions() {
            // When AVChatKit asks to log out, the work is passed to LogoutHelper.
            override fun logout(context: Context) {
                LogoutHelper.logout()
            }
        }
        options.entranceActivity = MainActivity::class.java
        options.notificationIconRes = R.drawable.icon_logo

        AVChatKit.init(options)
        // 初始化日志系统
        LogHelper.init()

        // 设置用户信息与群组数据提供者
        AVChatKit.setUserInfoProvider(object :IUserInfoProvider(){
            override fun getUserDisplayName(account: String): String {
                return UserInfoHelper.getUserDisplayName(account)
            }

            override fun getUserInfo(account: String): UserInfo {
                // Goes through NimUIKit's provider, so initUIKit must run before initAVChatKit,
                // which is the order initIm uses.
                return NimUIKit.getUserInfoProvider().getUserInfo(account)
            }
        })
        AVChatKit.setTeamDataProvider(object : ITeamDataProvider(){
            override fun getDisplayNameWithoutMe(teamId: String, account: String): String {
               return TeamHelper.getDisplayNameWithoutMe(teamId, account)
            }

            override fun getTeamMemberDisplayName(teamId: String, account: String): String {
                return TeamHelper.getTeamMemberDisplayName(teamId, account)
            }

        })
    }
    /**
     * Uses NimSDKOptionConfig's getAppCacheDir, not the one in this class, so the UIKit directory
     * is derived separately from the SDK storage path.
     */
    private fun buildUIKitOptions(): UIKitOptions? {
        val options = UIKitOptions()
        // The UIKit cache goes under the same directory as the SDK's, plus "/app".
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this).toString() + "/app"
        return options
    }

    /**
     * Both BaseApplication hooks are empty, so moving to the foreground or background does nothing
     * in this class.
     */
    override fun onApplicationEnterForeground(activity: Activity?) {

    }

    override fun onApplicationEnterBackground(activity: Activity?) {

    }

}
