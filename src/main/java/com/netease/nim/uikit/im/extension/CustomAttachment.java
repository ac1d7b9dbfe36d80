package com.netease.nim.uikit.im.extension;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A custom message's payload: one JSON object holding its type (see {@link CustomAttachParser})
 * and the fields of its class.
 */
public abstract class CustomAttachment implements MsgAttachment {
    private int type;

    public int getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return new Gson().toJson(this);
    }
}
