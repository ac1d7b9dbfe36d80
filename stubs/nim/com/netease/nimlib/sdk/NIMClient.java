// Stand-in for the IM SDK's NIMClient (com.netease.nimlib.sdk): start-up and the way to the SDK's services,
// all of which the in-memory ImServer answers.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** With stored credentials the client signs in by itself, as the SDK does at start-up. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        if (loginInfo != null) {
            ImServer.login(loginInfo, null);
        }
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(ImServer.INSTANCE);
    }
}
