// Stand-in for the call kit's FloatVideoBean (com.netease.nim.avchatkit): the EventBus event of the call screens and
// the small call window. code: 1 open the small window, 2 back to the call screen, 3 call over, 4/5 cover on/off,
// 8/9 overlay permission granted/refused.
package com.netease.nim.avchatkit;

import com.netease.nim.avchatkit.constant.CallStateEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class FloatVideoBean {
    private int code;
    private String account;
    private SessionTypeEnum mSessionTypeEnum;
    private CallStateEnum callStateEnum;
    /** SystemClock.elapsedRealtime() at the call's start, 0 when unknown. */
    private long startTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public SessionTypeEnum getmSessionTypeEnum() {
        return mSessionTypeEnum;
    }

    public void setmSessionTypeEnum(SessionTypeEnum mSessionTypeEnum) {
        this.mSessionTypeEnum = mSessionTypeEnum;
    }

    public CallStateEnum getCallStateEnum() {
        return callStateEnum;
    }

    public void setCallStateEnum(CallStateEnum callStateEnum) {
        this.callStateEnum = callStateEnum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
