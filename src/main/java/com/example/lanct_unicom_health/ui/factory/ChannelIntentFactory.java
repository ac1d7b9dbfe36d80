/*
 * Turns a channel entry's page type and URL into a screen launch. createIntent appends query
 * parameters, ignores rapid repeat taps, and sends the user to login when no token is stored.
 * Otherwise startAc picks the target screen by page type and, when no type matches, by URL prefix.
 * createMiniProgramIntent is a separate entry that sends a link either to the system viewer or to
 * the in-app sub page.
 */
package com.example.lanct_unicom_health.ui.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lanct_unicom_health.util.ToastUtil;
import com.example.lib_network.util.NoFastClickUtils;
import com.example.lib_network.util.SPUtils;

public class ChannelIntentFactory {
    public static void createIntent(Context baseContext, String page_type, String url, String params) {
        // An empty or null url stops here, before the fast-click check runs.
        if (TextUtils.isEmpty(url)) {//无地址 敬请期待
            ToastUtil.showToast(baseContext, "敬请期待");
            return;
        }
        //如果url包含这个地址 则params赋值
        if (url.contains("api/patient_controller/sweepDoctorQrcode")) {
            // This replaces any params the caller passed rather than adding to them, so the
            // caller's params are dropped for this URL.
            params = "&type=takeWith";
        }
        if (!TextUtils.isEmpty(params)) {
            // Params are appended verbatim with no separator added, so they must carry their own
            // '&' or '?'; e.g. url "a?x=1" plus "&y=2" gives "a?x=1&y=2".
            url += params;
        }

        //防止快速点击
        if (NoFastClickUtils.isFastClick()) {
            return;
        }
        String token = SPUtils.getString("token");
        //未登录则先进入登录界面
        if (TextUtils.isEmpty(token)) {
            // The built url is not kept here, so after logging in the user has to tap the entry
            // again.
            OpenActivityUtils.INSTANCE.startLoginAc(baseContext);
        } else {
            //页面跳转
            startAc(baseContext, page_type, url);
        }
    }

    public static void createMiniProgramIntent(Context baseContext, String url, int launchType, int isLocal) {
        if (NoFastClickUtils.isFastClick()) {
            return;
        }

        // Only the pair isLocal 1 and launchType 1 goes to the system ACTION_VIEW; any other pair,
        // e.g. 0 and 0, opens the in-app sub page with both values passed on.
        if (isLocal == 1 && launchType == 1) {
            Uri uri = Uri.parse(url);
            baseContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            OpenActivityUtils.INSTANCE.startSubH5tAc(baseContext, url, launchType, isLocal);
        }
    }

    private static void startAc(Context context, String page_type, String url) {
        // Comparisons call equals on the constants, so a null page_type matches none of them and
        // falls through to the URL checks. Several types lead to the same screen.
        if ("START_WEB".equals(page_type) || "HEALTH_RECORD".equals(page_type) || "HOME_DOCTOR".equals(page_type)
                || "MEDICAL_REPORT".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startH5tAc(context, url);
        } else if ("ABOUT_US".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startAboutAc(context);
        } else if ("SUB_ENTRY".equals(page_type) || "INTERNET_HOSPITAL".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startSubH5tAc(context, url);
        } else if ("FAMILY_MEMBER".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startH5tAc(context, url);
        } else if ("BASIC_INFO".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startCenterAc(context);
        } else if ("MY_ORDER".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startOrder(context);
        } else if ("MAKE_APPOINTMENT".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startYZWJWH5tAc(context, url);
        } else if ("CLOUD_DRUG".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startYZH5LocationtAc(context, url);
        } else if ("CLOUD_ORDER".equals(page_type) || "CLOUD_KANG_ORDER".equals(page_type)) {
            OpenActivityUtils.INSTANCE.startYZH5LocationtAc(context, url);
        } else {
            // URLs are matched with contains, and the first match wins. Each match opens the page
            // with a fixed title, and a URL that matches none opens without one.
            if (url.contains("https://www.guizhou12320.org.cn/")) {
                OpenActivityUtils.INSTANCE.startYZH5LocationtAc(context, url, "预约挂号");
            } else if (url.contains("https://internet-hospital.vendor.example/")) {
                OpenActivityUtils.INSTANCE.startYZH5LocationtAc(context, url, "新冠在线问诊");
            } else if (url.contains("https://creditcardapp.bankcomm.com/")) {
                OpenActivityUtils.INSTANCE.startYZH5LocationtAc(context, url, "信用就医");
            } else {
                OpenActivityUtils.INSTANCE.startYZH5LocationtAc(context, url);
            }
        }
    }
}
