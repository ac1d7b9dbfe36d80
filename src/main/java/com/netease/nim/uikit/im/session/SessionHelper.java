/*
 * Plugs the app's custom messages into the NIM kit. init first hands one parser to the message
 * service, then pairs each attachment class with the view holder class the UI kit uses for it.
 * Last, it subscribes OpenedMessageFilter to changes in the recent contact list.
 */
package com.netease.nim.uikit.im.session;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.ElePreTextViewHolder;
import com.netease.nim.uikit.business.session.viewholder.EvaTextViewHolder;
import com.netease.nim.uikit.business.session.viewholder.EvaluationHolder;
import com.netease.nim.uikit.business.session.viewholder.InvestigationViewHolder;
import com.netease.nim.uikit.business.session.viewholder.P2PPreDetailInfoViewHolder;
import com.netease.nim.uikit.business.session.viewholder.P2PPreTextShowGrayViewHolder;
import com.netease.nim.uikit.business.session.viewholder.P2PPreTextShowViewHolder;
import com.netease.nim.uikit.business.session.viewholder.PictureTextViewHolder;
import com.netease.nim.uikit.business.session.viewholder.PlainColorTextViewResultHolder;
import com.netease.nim.uikit.business.session.viewholder.PlainTextViewHolder;
import com.netease.nim.uikit.business.session.viewholder.ShareArticleGraphicHolder;
import com.netease.nim.uikit.im.OpenedMessageFilter;
import com.netease.nim.uikit.im.extension.CustomAttachParser;
import com.netease.nim.uikit.im.extension.ElePreTextViewAttachment;
import com.netease.nim.uikit.im.extension.EvaluationAttachment;
import com.netease.nim.uikit.im.extension.EvaluationNewAttachment;
import com.netease.nim.uikit.im.extension.InvestigationAttachment;
import com.netease.nim.uikit.im.extension.P2PPreDetailGrayTextViewAttachment;
import com.netease.nim.uikit.im.extension.P2PPreDetailTextViewAttachment;
import com.netease.nim.uikit.im.extension.PictureTextViewAttachment;
import com.netease.nim.uikit.im.extension.PlainColorTextViewResultAttachment;
import com.netease.nim.uikit.im.extension.PlainTextViewAttachment;
import com.netease.nim.uikit.im.extension.PreDetailViewAttachment;
import com.netease.nim.uikit.im.extension.ShareArticleGraphic;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

/**
 * The app's custom messages: their parser, and the holder that shows each in a session; and the
 * unread count of the main screen's dot, kept from the start whichever tab is shown.
 */
public class SessionHelper {
    /**
     * Holds no state of its own; each call repeats every registration, which is the parser, the
     * eleven holder pairs and the observer.
     */
    public static void init() {
        // The holder pairs below are keyed by attachment class, so a message only reaches its
        // holder if this parser builds an instance of that exact class.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // One line per attachment class, so a new custom message type needs its own line. The two
        // names in a pair need not match, as the evaluation lines show.
        NimUIKit.registerMsgItemViewHolder(PlainTextViewAttachment.class, PlainTextViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PlainColorTextViewResultAttachment.class, PlainColorTextViewResultHolder.class);
        NimUIKit.registerMsgItemViewHolder(P2PPreDetailTextViewAttachment.class, P2PPreTextShowViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(P2PPreDetailGrayTextViewAttachment.class, P2PPreTextShowGrayViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PictureTextViewAttachment.class, PictureTextViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PreDetailViewAttachment.class, P2PPreDetailInfoViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(EvaluationAttachment.class, EvaluationHolder.class);
        NimUIKit.registerMsgItemViewHolder(EvaluationNewAttachment.class, EvaTextViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InvestigationAttachment.class, InvestigationViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(ShareArticleGraphic.class, ShareArticleGraphicHolder.class);
        NimUIKit.registerMsgItemViewHolder(ElePreTextViewAttachment.class, ElePreTextViewHolder.class);
        // The lambda ignores the changed contacts and recomputes through
        // OpenedMessageFilter.update on every change; true registers the observer, and nothing
        // here removes it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contacts -> OpenedMessageFilter.update(), true);
    }
}
