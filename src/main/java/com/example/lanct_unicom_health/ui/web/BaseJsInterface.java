/*
 * Exposes native actions to a page in a WebView. Each @JavascriptInterface method takes a JSON
 * string from the page, parses it with Gson (fastjson for the link lookup), and then opens a
 * screen, makes a network call, starts a payment or a dial, or writes shared preferences. Replies
 * go back by loading a "javascript:callback(json)" URL into webView, which must run on the UI
 * thread, so the replying methods first post to runOnUiThread. The callback name from the latest
 * user-data, login, payment, status or location request stays in payCallBack until the next one
 * overwrites it. Status values the page saves and reads live in preferences under
 * H5_STATUS_PREFIX.
 */
package com.example.lanct_unicom_health.ui.web;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lanct_unicom_health.ui.activity.AlvovanBottomSeverActivity;
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory;
import com.example.lanct_unicom_health.util.IsInstallApp;
import com.example.lanct_unicom_health.util.LocationUtils;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lanct_unicom_health.util.PayUtils;
import com.example.lanct_unicom_health.util.PermissionUtils;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.Protocols;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.AddDoctorResp;
import com.example.lib_network.bean.AddDoctorResp2;
import com.example.lib_network.bean.CallBackBean;
import com.example.lib_network.bean.ConsultDoctorBean;
import com.example.lib_network.bean.H5Bean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.MiniBean;
import com.example.lib_network.bean.PayData;
import com.example.lib_network.bean.YZCallBackBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ActivityUtil;
import com.example.lib_network.util.DeviceUtil;
import com.example.lib_network.util.NoFastClickUtils;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;
import com.example.lib_network.util.Utils;
import com.example.lib_network.util.ZipBitmapUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Objects;

import rx.Subscriber;

public class BaseJsInterface {

    /**
     * The hosting activity, used to start screens, to finish itself and to reach the UI thread;
     * uploadFile also checks its concrete class.
     */
    public Activity context;
    /**
     * The page address that refreshWeb goes back to; when it is null or empty, refreshWeb does
     * nothing.
     */
    private String url;
    /**
     * Written by getUserData, newLogin, payData, getStatusData and getLocationData, so it holds
     * the callback of whichever of these ran last.
     */
    public String payCallBack;
    /**
     * Written only by getLocationData.
     */
    public String locationCallBack;
    WebView webView;
    //getStatusData/setStatusData 的页面状态存在此前缀下，页面读写不到应用自己的数据
    private static final String H5_STATUS_PREFIX = "h5_status_";

    public BaseJsInterface(Activity context, WebView mWebView) {
        this.context = context;
        this.webView = mWebView;
        // Reads the "url" extra of the launching intent; it is null when the extra is absent.
        this.url = context.getIntent().getStringExtra("url");
    }

    /**
     * Takes the reload address directly instead of reading it from the intent.
     */
    public BaseJsInterface(Activity context, WebView mWebView, String url) {
        this.context = context;
        this.webView = mWebView;
        this.url = url;
    }

    //刷新页面操作
    @JavascriptInterface
    public void refreshWeb(Object object) {
        // Bridge methods are called off the UI thread, and WebView calls must run on it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null && !TextUtils.isEmpty(url)) {
                    //当前页面与刷新页面的地址不一致 则刷新成一致
                    if (!webView.getUrl().equals(url)) {
                        webView.loadUrl(url);
                    } else {
                        webView.reload();
                    }
                }
            }
        });
    }

    //打开新的页面
    @JavascriptInterface
    public void pushNewWindow(String data) {
        // Gson gives null for a null or empty string, and the null check stops that case.
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;
        if (NoFastClickUtils.isFastClick()) return;
        // requireNonNull throws when url, titleColor or type is missing, so the page must send
        // these three; title, effect and screen type may be absent.
        OpenActivityUtils.INSTANCE.startImmersionWBAC(context, Objects.requireNonNull(h5Bean.getUrl()),
                Objects.requireNonNull(h5Bean.getTitleColor()), Objects.requireNonNull(h5Bean.getType()),
                h5Bean.getTitle(), h5Bean.getWebViewEffect(), h5Bean.getScreenType());
        //是否关闭当前界面
        if (Objects.equals(h5Bean.isClosePrev(), "1")) {
            context.finish();
        }
    }

    //打开二级页面
    @JavascriptInterface
    public void openSubEntry(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;
        if (NoFastClickUtils.isFastClick()) return;
        OpenActivityUtils.INSTANCE.startSubH5tAc(context, h5Bean.getUrl());
    }

    //跳转上传报告
    @JavascriptInterface
    public void uploadFile(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;
        // Both storage and camera must be granted. If either is missing, both are requested with
        // code 100 through BaseActivity.activity and this request is abandoned, so the page has to
        // call again after granting.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            PermissionUtils.checkAndApplyfPermissionActivity(BaseActivity.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
            ToastUtil.showToast("请先给予相应的权限");
        } else {
            // These are separate ifs, each handling one host class; any other host does nothing. A
            // fileNum of 0 or less becomes 1, e.g. 0 gives 1 and 3 stays 3.
            if (context != null && context instanceof CommonWebViewActivity) {
                ((CommonWebViewActivity) context).showPhoto(h5Bean.getFileNum() > 0 ? h5Bean.getFileNum() : 1, "EXAMINATION_REPORT", h5Bean.getCallBack());
            }
            if (context != null && context instanceof ImmersionWebViewActivity) {
                ((ImmersionWebViewActivity) context).showPhoto(h5Bean.getFileNum() > 0 ? h5Bean.getFileNum() : 1, "EXAMINATION_REPORT", h5Bean.getCallBack());
            }
            if (context != null && context instanceof SubEntryWebViewActivity) {
                ((SubEntryWebViewActivity) context).showPhoto(h5Bean.getFileNum() > 0 ? h5Bean.getFileNum() : 1, "EXAMINATION_REPORT", h5Bean.getCallBack());
            }
        }
    }

    //添加家庭医生
    @JavascriptInterface
    public void addMyDoctor(String info) {
        H5Bean h5Bean = new Gson().fromJson(info, H5Bean.class);
        if (h5Bean == null) return;
        ArrayList<String> list = new ArrayList<>();
        list.add(h5Bean.getId());
        new AddDoctorResp(list);
        // The request pairs the doctor id from the page with the family_id stored in preferences.
        AddDoctorResp2 req2 = new AddDoctorResp2(h5Bean.getId(), SPUtils.getInt("family_id"));
        Network.getInstance().bindDoctor2("https://3-0.vendor.example/api/takeWith/bindingDoctor", req2)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void success(@NonNull HttpResult<Object> httpResult) {
                        ToastUtil.showCenterToast("添加成功");
                        // Both success and error close the page after the toast.
                        context.finish();
                    }

                    @Override
                    public void onError(int code, @NonNull String errorMsg) {
                        ToastUtil.showCenterToast(errorMsg);
                        context.finish();
                    }
                });
    }


    //跳转拨打电话
    @JavascriptInterface
    public void goToCall(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in. The number is taken as
        // sent.
        intent.setData(Uri.parse("tel:" + h5Bean.getTel()));
        context.startActivity(intent);
    }

    //jsBridge方法 获取亲友信息数据
    @JavascriptInterface
    public void getFamilyInfo(String data) {
        // The raw string is kept unparsed in the shared static Protocols.FAMILY_INFO and replaces
        // any earlier value.
        Protocols.FAMILY_INFO = data;
    }

    //复制
    @JavascriptInterface
    public void textCopy(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;
        ActivityUtil.copy(h5Bean.getCopyContent());
    }

    //设备信息
    @JavascriptInterface
    public void deviceInfo(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;
        Utils.getStatusHeight(context);
    }

    @JavascriptInterface
    public void goNativeCall(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;

    }

    //保存图片
    @JavascriptInterface
    public void savePicture(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        if (h5Bean == null) return;
        // The bitmap built from the page-given url is handed straight to saveBitmapToPhoto.
        ZipBitmapUtil.saveBitmapToPhoto(context, ZipBitmapUtil.getBitmap(h5Bean.getUrl()));
    }

    //获取用户数据
    @JavascriptInterface
    public void getUserData(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        // The callback is recorded before the reply is posted; sendUserData reads preferences only
        // when the posted task runs.
        payCallBack = h5Bean.getCallBack();
        context.runOnUiThread(() -> {
            try {
                sendUserData(h5Bean.getCallBack());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //返回上一个界面 && 关闭当前界面
    @JavascriptInterface
    public void goToBack(String params) {
        H5Bean h5Bean = new Gson().fromJson(params, H5Bean.class);
        // A null payload or type "close" finishes at once; any other type first tries the web
        // history on the UI thread.
        if (h5Bean == null || Objects.equals(h5Bean.getType(), "close")) {
            context.finish();
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // With no history left, e.g. on the first page loaded, the page is closed
                        // instead.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            context.finish();
                        }
                    }
                }
            });
        }
    }

    //获取JS底部的服务数据
    @JavascriptInterface
    public void getDialogPayData(String data) {
        if (NoFastClickUtils.isFastClick()) return;
        Intent intent = new Intent(context, AlvovanBottomSeverActivity.class);
        // The raw JSON is forwarded unparsed as the "pay_data_list" extra.
        intent.putExtra("pay_data_list", data);
        context.startActivity(intent);
    }

    //JS端进行im聊天
    @JavascriptInterface
    public void goConsultPage(String data) {
        if (NoFastClickUtils.isFastClick()) return;
        ConsultDoctorBean webIMChatBean = new Gson().fromJson(data, ConsultDoctorBean.class);
        if (webIMChatBean == null) return;
        // The avatar goes under one fixed key, so the latest consult wins. The accId key maps to
        // "hospitalId_doctorId".
        SPUtils.put("SP_HEADER_IMG_LEFT", webIMChatBean.getDoctorAvatar());
        SPUtils.put(webIMChatBean.getAccId(), webIMChatBean.getHospitalId() + "_" + webIMChatBean.getDoctorId());
        NimUIKit.startP2PSession(context, webIMChatBean.getAccId(), null);
        context.finish();
    }

    //购药进行im会话
    @JavascriptInterface
    public void goPrescriptionConsultPage(String data) {
        if (NoFastClickUtils.isFastClick()) return;
        ConsultDoctorBean webIMChatBean = new Gson().fromJson(data, ConsultDoctorBean.class);
        if (webIMChatBean == null) return;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).rxManager.post("FROM_IM_MESSAGE_REFRESH_ORDER_PRE", "FROM_IM_MESSAGE_REFRESH_ORDER_PRE_CLOSED");
        }
        SPUtils.put("SP_HEADER_IMG_LEFT", webIMChatBean.getDoctorAvatar());
        // Unlike goConsultPage, the key has the "-MY_PRESCRIPTION" suffix and the value order is
        // reversed; e.g. doctor 7 at hospital 3 is stored as "7_3" here but as "3_7" there.
        SPUtils.put(webIMChatBean.getAccId() + "-MY_PRESCRIPTION", webIMChatBean.getDoctorId() + "_" + webIMChatBean.getHospitalId());
        NimUIKit.startP2PPreSession(context, webIMChatBean.getAccId(), null);
        context.finish();
    }

    //新开页面登录
    @JavascriptInterface
    public void newLogin(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        // The callback is saved before the login screen opens.
        payCallBack = h5Bean.getCallBack();
        OpenActivityUtils.INSTANCE.startLoginAc(context);
    }

    //获取小程序链接并打开
    @JavascriptInterface
    public void gotoMiniProgram(String data) {
        // The whole JSON payload is wrapped in a MiniBean and posted to the link endpoint.
        JSONObject jsonObject = JSON.parseObject(data);
        Network.getInstance().getMiniLinkUrl("https://mp.vendor.example/patient-api/mini/linkUrl", new MiniBean(jsonObject))
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new Subscriber<HttpResult<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        // Code 0 means success. Passing 0 and 0 sends the returned link to the
                        // in-app sub page, never the system viewer, and it still goes through that
                        // method's fast-click check. Transport errors are only printed.
                        if (stringHttpResult.getCode() == 0) {
                            ChannelIntentFactory.createMiniProgramIntent(context, stringHttpResult.getData(), 0, 0);
                        } else {
                            ToastUtil.showToast(stringHttpResult.getMsg());
                        }
                    }
                });
    }

    //支付
    @JavascriptInterface
    public void payData(String data) {
        PayData payData = new Gson().fromJson(data, PayData.class);
        payCallBack = payData.getCallBack();
        // Both spellings of the channel are accepted. Any other value, null included, takes the
        // WeChat branch.
        if ("AliPay".equals(payData.getPayChannel()) || "ALIPAY".equals(payData.getPayChannel())) {
            boolean aliPayInstalled = IsInstallApp.Companion.checkAliPayInstalled(context);
            if (aliPayInstalled) {
                // requireNonNull throws if the order info is missing.
                PayUtils.Companion.aliPay(Objects.requireNonNull(payData.getData().getOrderInfo()), context);
            } else {
                ToastUtil.showCenterToast("请先安装支付宝APP");
            }
        } else {
            // This instance is created without an app id and serves only the install check;
            // weChatPay creates its own and registers the id.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
            boolean isWXAppInstalled = iwxapi.isWXAppInstalled();
            if (isWXAppInstalled) {
                weChatPay(payData);
            } else {
                ToastUtil.showCenterToast("请先安装微信APP");
            }
        }
    }

    //获取保存状态数据
    @JavascriptInterface
    public void getStatusData(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        payCallBack = h5Bean.getCallBack();
        context.runOnUiThread(() -> {
            try {
                stateRefresh(h5Bean.getCallBack(), h5Bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //保存本地SP数据
    @JavascriptInterface
    public void setStatusData(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        // The key is prefixed before saving; e.g. key "step" is stored as "h5_status_step", and
        // the value is stored as sent.
        SPUtils.put(H5_STATUS_PREFIX + h5Bean.getKey(), h5Bean.getValue());
    }

    //获取经纬度
    @JavascriptInterface
    public void getLocationData(String data) {
        H5Bean h5Bean = new Gson().fromJson(data, H5Bean.class);
        payCallBack = h5Bean.getCallBack();
        locationCallBack = h5Bean.getCallBack();
        // The reply below reads the coordinates from preferences when the posted task runs; it
        // does not take a result from this call.
        LocationUtils.getLocation(context, true);
        context.runOnUiThread(() -> {
            try {
                yzRefresh(h5Bean.getCallBack());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    //刷新数据H5 状态管理
    private void stateRefresh(String callBack, H5Bean h5Bean) {
        try {
            String key = H5_STATUS_PREFIX + h5Bean.getKey();
            // The stored value goes in raw as the JS argument, so it must be valid JavaScript such
            // as JSON. A missing value yields "callback()"; e.g. a stored {"a":1} gives
            // javascript:cb({"a":1}).
            String stateJs = "javascript:" + callBack + "(" + (TextUtils.isEmpty(SPUtils.getString(key)) ? "" : SPUtils.getString(key)) + ")";
            if (webView != null) {
                webView.loadUrl(stateJs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //回传经纬度
    private void yzRefresh(String callBack) {
        try {
            Gson gson = new Gson();
            // Only longitude is checked. If it is empty, both fields are sent as empty strings;
            // otherwise both come from preferences.
            String locationJs = "javascript:" + callBack + "(" + (TextUtils.isEmpty(SPUtils.getString("location_longitude")) ?
                    gson.toJson(new YZCallBackBean("", "")) :
                    gson.toJson(new YZCallBackBean(SPUtils.getString("location_longitude"),
                            SPUtils.getString("location_latitude")))) + ")";
            if (webView != null) {
                webView.loadUrl(locationJs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回客户端用户数据
    public void sendUserData(String callBack) {
        try {
            String userCity = SPUtils.getString("sp_user_city");
            String cityName = "", cityCode = "";
            // A null city and any city containing the first branch's name both give that first
            // pair. Every other value, empty included, gives the second pair.
            if (userCity == null) {
                cityName = "扬州市";
                cityCode = "321000";
            } else {
                if (userCity.contains("扬州")) {
                    cityName = "扬州市";
                    cityCode = "321000";
                } else {
                    cityName = "黔南布依族苗族自治州";
                    cityCode = "522700";
                }
            }
            Gson gson = new Gson();
            // The constructor arguments are positional, so their order must match CallBackBean.
            // The "id" and "user_phone" values are each passed twice, and channelId falls back to
            // "N" when empty.
            CallBackBean callBackBean = new CallBackBean(SPUtils.getString("token"), SPUtils.getString("sp_user_name"),
                    SPUtils.getString("id"), SPUtils.getString("token_expire"), SPUtils.getString("user_account_info"),
                    SPUtils.getString("pay_id"), SPUtils.getString("user_phone"), SPUtils.getString("sp_client_name"),
                    SPUtils.getString("id"), DeviceUtil.getDeviceId(), SPUtils.getString("user_phone"), SPUtils.getString("marketcode"),
                    SPUtils.getString("is_luangue"), TextUtils.isEmpty(SPUtils.getString("channelId")) ? "N" : SPUtils.getString("channelId"),
                    "2.3.7", true, SPUtils.getString("payCode"), "",
                    SPUtils.getString("sp_order_no"), SPUtils.getString("user_account_vip"), SPUtils.getString("CHECK_OUT_DOMAIN"), SPUtils.getString("zttoken"),
                    android.os.Build.BRAND + " " + android.os.Build.MODEL, "android " + android.os.Build.VERSION.RELEASE, cityName, cityCode);
            String userInfoStr = gson.toJson(callBackBean);
            // This builds the same javascript:callback(json) shape as the other replies.
            String completeUserJS = String.format("javascript:%s(%s)", callBack, userInfoStr);
            if (webView != null) {
                webView.loadUrl(completeUserJS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //刷新页面数据
    public void refresh(String callBack) {
        try {
            Gson gson = new Gson();
            // This carries the same payload as sendUserData except the last two city fields are
            // null. Gson by default leaves null fields out, so the page gets no city keys.
            CallBackBean callBackBean = new CallBackBean(SPUtils.getString("token"), SPUtils.getString("sp_user_name"),
                    SPUtils.getString("id"), SPUtils.getString("token_expire"), SPUtils.getString("user_account_info"),
                    SPUtils.getString("pay_id"), SPUtils.getString("user_phone"), SPUtils.getString("sp_client_name"),
                    SPUtils.getString("id"), DeviceUtil.getDeviceId(), SPUtils.getString("user_phone"), SPUtils.getString("marketcode"),
                    SPUtils.getString("is_luangue"), TextUtils.isEmpty(SPUtils.getString("channelId")) ? "N" : SPUtils.getString("channelId"),
                    "2.3.7", true, SPUtils.getString("payCode"), "",
                    SPUtils.getString("sp_order_no"), SPUtils.getString("user_account_vip"), SPUtils.getString("CHECK_OUT_DOMAIN"), SPUtils.getString("zttoken"),
                    android.os.Build.BRAND + " " + android.os.Build.MODEL, "android " + android.os.Build.VERSION.RELEASE, null, null);
            String userInfoStr = gson.toJson(callBackBean);
            String completeUserJS = String.format("javascript:%s(%s)", callBack, userInfoStr);
            if (webView != null) {
                webView.loadUrl(completeUserJS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开微信
    private void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The explicit component starts the app's launcher screen. If it is not installed,
            // startActivity throws ActivityNotFoundException, which the toast handles.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showCenterToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    //微信支付
    private void weChatPay(PayData payData) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        // The app id from the payment data is registered before sendReq. Each PayReq field is
        // copied one to one from that data.
        iwxapi.registerApp(payData.getData().getAppId());
        PayReq request = new PayReq();
        request.appId = payData.getData().getAppId();
        request.partnerId = payData.getData().getPartnerId();
        request.prepayId = payData.getData().getPrepayId();
        request.packageValue = payData.getData().get_package();
        request.nonceStr = payData.getData().getNonceStr();
        request.timeStamp = payData.getData().getTimestamp();
        request.sign = payData.getData().getSign();
        iwxapi.sendReq(request);
    }
}
