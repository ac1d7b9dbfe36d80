// Stand-in for the IM SDK's AVChatParameters (com.netease.nimlib.sdk.avchat.model): names of call engine settings.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    /** Whether the renderer turns the remote video with the sender's device. */
    public static final String KEY_VIDEO_ROTATE_IN_RENDING = "video_rotate_in_rending";
}
