// Stand-in for the call kit's ITeamDataProvider (com.netease.nim.avchatkit.model): the app's team members, for team calls.
package com.netease.nim.avchatkit.model;

public abstract class ITeamDataProvider {
    public abstract String getDisplayNameWithoutMe(String teamId, String account);

    public abstract String getTeamMemberDisplayName(String teamId, String account);
}
