// Stand-in for the IM SDK's SDKOptions (com.netease.nimlib.sdk): the settings handed to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public boolean animatedImageThumbnailEnabled;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
}
