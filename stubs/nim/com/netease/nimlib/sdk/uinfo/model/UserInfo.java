// Stand-in for the IM SDK's UserInfo (com.netease.nimlib.sdk.uinfo.model): a user's profile.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getName();
}
