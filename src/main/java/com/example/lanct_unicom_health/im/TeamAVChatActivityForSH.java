// Stand-in for the team call screen: there is no call engine behind it here, so it only shows whether the
// call kit reports a team call going on.
package com.example.lanct_unicom_health.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.nim.avchatkit.TeamAVChatProfile;

/**
 * The team call screen, which the main screen returns to from the small call window.
 */
public class TeamAVChatActivityForSH extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(TeamAVChatProfile.sharedInstance().isTeamAVChatting() ? "多人通话中" : "通话已结束");
        setContentView(text);
    }
}
