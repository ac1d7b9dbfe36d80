// Stand-in for the IM SDK's StatusCode (com.netease.nimlib.sdk): the client's online status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, LOGINED, KICKOUT, PWD_ERROR;

    /**
     * True where the client must not sign in again by itself: another device took the account
     * over, or the password no longer matches.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
