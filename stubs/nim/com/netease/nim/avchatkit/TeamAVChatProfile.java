// Stand-in for the call kit's TeamAVChatProfile (com.netease.nim.avchatkit): whether a team call is going on
// (with no call engine here, none ever is).
package com.netease.nim.avchatkit;

public class TeamAVChatProfile {
    private static final TeamAVChatProfile INSTANCE = new TeamAVChatProfile();

    public static TeamAVChatProfile sharedInstance() {
        return INSTANCE;
    }

    public boolean isTeamAVChatting() {
        return false;
    }
}
