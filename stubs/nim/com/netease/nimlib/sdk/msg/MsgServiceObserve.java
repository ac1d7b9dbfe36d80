// Stand-in for the IM SDK's MsgServiceObserve (com.netease.nimlib.sdk.msg): incoming messages, notifications, session list changes.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    /** Hands on the sessions that changed. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
