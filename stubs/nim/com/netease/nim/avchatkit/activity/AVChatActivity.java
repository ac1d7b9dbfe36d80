// Stand-in for the call kit's AVChatActivity (com.netease.nim.avchatkit.activity): the one-to-one call screen. With no
// call engine behind it, it only says a call is going on.
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AVChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("音视频通话");
        setContentView(text);
    }
}
