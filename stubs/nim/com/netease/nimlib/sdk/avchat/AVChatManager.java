// Stand-in for the IM SDK's AVChatManager (com.netease.nimlib.sdk.avchat): the audio/video call engine. No engine here:
// it keeps the settings and which renderer shows whose video.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<String, AVChatSurfaceViewRenderer> renderers = new HashMap<>();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    /** Shows {@code account}'s video on {@code render}; a null renderer takes it off. */
    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror,
                                          int scalingType) {
        if (render == null) renderers.remove(account);
        else renderers.put(account, render);
        return true;
    }
}
