package com.netease.nim.uikit.im.extension;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a custom message's payload by its "type": null for a payload that is no JSON object or
 * has a type of none of these.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    private static final Map<Integer, Class<? extends CustomAttachment>> TYPES = new HashMap<>();

    static {
        TYPES.put(5100, PlainTextViewAttachment.class);
        TYPES.put(5101, PlainColorTextViewResultAttachment.class);
        TYPES.put(5102, P2PPreDetailTextViewAttachment.class);
        TYPES.put(5103, P2PPreDetailGrayTextViewAttachment.class);
        TYPES.put(5104, PictureTextViewAttachment.class);
        TYPES.put(5105, PreDetailViewAttachment.class);
        TYPES.put(5106, EvaluationAttachment.class);
        TYPES.put(5107, EvaluationNewAttachment.class);
        TYPES.put(5108, InvestigationAttachment.class);
        TYPES.put(5109, ShareArticleGraphic.class);
        // Both are prescriptions: 5300 is dated by "time", 5301 by "presTime".
        TYPES.put(5300, ElePreTextViewAttachment.class);
        TYPES.put(5301, ElePreTextViewAttachment.class);
    }

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JsonObject json = JsonParser.parseString(attach).getAsJsonObject();
            JsonElement type = json.get("type");
            Class<? extends CustomAttachment> cls = type == null ? null : TYPES.get(type.getAsInt());
            return cls == null ? null : new Gson().fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException | NumberFormatException
                 | UnsupportedOperationException e) {
            return null;
        }
    }
}
