// Stand-in for the IM cloud service and the SDK's message store (no such class in the SDK): keeps sign-ins,
// online status, and each account's sessions, messages and unread counts in memory, and answers the SDK's
// service interfaces for the signed-in account.
// Its static deliver*/setOnlineStatus methods play the server's part: an example or a test calls them to
// make a message, a custom notification or a status change arrive; reset() empties it.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImServer implements MsgService, MsgServiceObserve, AuthServiceObserver {
    /** The failure code of a refused sign-in. */
    public static final int LOGIN_REFUSED = 302;

    static final ImServer INSTANCE = new ImServer();

    private final Map<String, String> tokens = new HashMap<>();
    /** Each account's store, by account. */
    private final Map<String, Store> stores = new HashMap<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> contactObservers = new ArrayList<>();
    private final List<Runnable> sessionListeners = new ArrayList<>();
    private MsgAttachmentParser parser;
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    /** The session on screen: what arrives there is read at once. */
    private String openSession;

    // ---- the server's part ----

    /** One account's sessions, their messages and unread counts. */
    private static class Store {
        final Map<String, List<IMMessage>> sessions = new HashMap<>();
        final Map<String, Integer> unread = new HashMap<>();
    }

    /**
     * A message from {@code fromAccount} to the signed-in user arrives. A custom message carries
     * {@code attachJson}, which the registered parser turns into its attachment (null: a text message).
     */
    public static IMMessage deliverMessage(String fromAccount, String content, String attachJson) {
        ImServer s = INSTANCE;
        MsgAttachment attachment = attachJson != null && s.parser != null ? s.parser.parse(attachJson) : null;
        IMMessage message = new IMMessage(fromAccount, SessionTypeEnum.P2P, fromAccount, content, attachment);
        message.setStatus(MsgStatusEnum.success);
        s.store(message);
        if (!fromAccount.equals(s.openSession)) {
            Map<String, Integer> unread = s.accountStore().unread;
            Integer count = unread.get(fromAccount);
            unread.put(fromAccount, count == null ? 1 : count + 1);
        }
        s.contactsChanged(fromAccount);
        for (Observer<List<IMMessage>> o : new ArrayList<>(s.messageObservers)) {
            o.onEvent(Collections.singletonList(message));
        }
        s.sessionChanged();
        return message;
    }

    public static void deliverNotification(String fromAccount, String content) {
        CustomNotification notification = new CustomNotification(fromAccount, content);
        for (Observer<CustomNotification> o : new ArrayList<>(INSTANCE.notificationObservers)) {
            o.onEvent(notification);
        }
    }

    /** The server changes the client's online status, KICKOUT when another device signs in. */
    public static void setOnlineStatus(StatusCode code) {
        ImServer s = INSTANCE;
        s.status = code;
        if (code.wontAutoLogin()) {
            s.account = null;
        }
        for (Observer<StatusCode> o : new ArrayList<>(s.statusObservers)) {
            o.onEvent(code);
        }
    }

    /** Everything forgotten: accounts, messages, observers. */
    public static void reset() {
        ImServer s = INSTANCE;
        s.tokens.clear();
        s.stores.clear();
        s.messageObservers.clear();
        s.notificationObservers.clear();
        s.statusObservers.clear();
        s.contactObservers.clear();
        s.sessionListeners.clear();
        s.parser = null;
        s.account = null;
        s.status = StatusCode.UNLOGIN;
        s.openSession = null;
    }

    /** The signed-in account, null when signed out. */
    public static String getAccount() {
        return INSTANCE.account;
    }

    /** The signed-in account's messages of the session, oldest first. */
    public static List<IMMessage> messages(String sessionId) {
        List<IMMessage> list = INSTANCE.accountStore().sessions.get(sessionId);
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    // ---- the client's sign-in and session screen (used by the UI kit stand-in) ----

    /**
     * An account's first sign-in sets its token; later ones must bring the same token. An empty
     * account or token, or another token, is refused with {@link #LOGIN_REFUSED}.
     */
    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        ImServer s = INSTANCE;
        String known = s.tokens.get(info.getAccount());
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())
                || (known != null && !known.equals(info.getToken()))) {
            if (callback != null) callback.onFailed(LOGIN_REFUSED);
            return;
        }
        s.tokens.put(info.getAccount(), info.getToken());
        s.account = info.getAccount();
        s.status = StatusCode.LOGINED;
        for (Observer<StatusCode> o : new ArrayList<>(s.statusObservers)) {
            o.onEvent(StatusCode.LOGINED);
        }
        if (callback != null) callback.onSuccess(info);
    }

    public static void logout() {
        INSTANCE.account = null;
        INSTANCE.status = StatusCode.UNLOGIN;
    }

    /** The session is on screen: its unread count drops to 0 and stays there while it is open. */
    public static void openSession(String sessionId) {
        INSTANCE.openSession = sessionId;
        if (INSTANCE.accountStore().unread.remove(sessionId) != null) {
            INSTANCE.contactsChanged(sessionId);
        }
    }

    public static void closeSession(String sessionId) {
        if (sessionId.equals(INSTANCE.openSession)) {
            INSTANCE.openSession = null;
        }
    }

    /** {@code listener} runs whenever a stored message is added or removed. */
    public static void listenToMessages(Runnable listener, boolean register) {
        if (register) INSTANCE.sessionListeners.add(listener);
        else INSTANCE.sessionListeners.remove(listener);
    }

    // ---- the SDK's service interfaces ----

    @Override
    public void sendMessage(IMMessage message, boolean resend) {
        message.setStatus(MsgStatusEnum.success);
        store(message);
        contactsChanged(message.getSessionId());
        sessionChanged();
    }

    @Override
    public void saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        message.setTime(time);
        store(message);
        if (notify) {
            contactsChanged(message.getSessionId());
            sessionChanged();
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        List<IMMessage> list = accountStore().sessions.get(message.getSessionId());
        if (list != null && list.remove(message)) {
            contactsChanged(message.getSessionId());
            sessionChanged();
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> contacts = new ArrayList<>();
        for (String sessionId : accountStore().sessions.keySet()) {
            RecentContact contact = contact(sessionId);
            if (contact != null) contacts.add(contact);
        }
        Collections.sort(contacts, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return contacts;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(contactObservers, observer, register);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }

    /** The signed-in account's store. */
    private Store accountStore() {
        Store store = stores.get(account);
        if (store == null) {
            store = new Store();
            stores.put(account, store);
        }
        return store;
    }

    /** Keeps the session's messages in time order, in the signed-in account's store. */
    private void store(IMMessage message) {
        Map<String, List<IMMessage>> sessions = accountStore().sessions;
        List<IMMessage> list = sessions.get(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(message.getSessionId(), list);
        }
        int i = list.size();
        while (i > 0 && list.get(i - 1).getTime() > message.getTime()) i--;
        list.add(i, message);
    }

    private RecentContact contact(String sessionId) {
        Store store = accountStore();
        List<IMMessage> list = store.sessions.get(sessionId);
        if (list == null || list.isEmpty()) return null;
        IMMessage last = list.get(list.size() - 1);
        Integer count = store.unread.get(sessionId);
        return new RecentContact(sessionId, last.getSessionType(), last.getContent(), last.getTime(),
                count == null ? 0 : count);
    }

    private void contactsChanged(String sessionId) {
        RecentContact contact = contact(sessionId);
        List<RecentContact> changed = contact == null
                ? new ArrayList<RecentContact>() : Collections.singletonList(contact);
        for (Observer<List<RecentContact>> o : new ArrayList<>(contactObservers)) {
            o.onEvent(changed);
        }
    }

    private void sessionChanged() {
        for (Runnable r : new ArrayList<>(sessionListeners)) {
            r.run();
        }
    }
}
