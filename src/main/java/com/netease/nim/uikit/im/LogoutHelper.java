package com.netease.nim.uikit.im;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Signs out of IM and forgets the account.
 */
public class LogoutHelper {
    public static void logout() {
        NimUIKit.logout();
        ImCache.clear();
    }
}
