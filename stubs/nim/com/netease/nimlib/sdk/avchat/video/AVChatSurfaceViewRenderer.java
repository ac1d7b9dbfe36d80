// Stand-in for the IM SDK's AVChatSurfaceViewRenderer (com.netease.nimlib.sdk.avchat.video): the surface a call's video is drawn on.
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
