// Stand-in for the IM SDK's Observer (com.netease.nimlib.sdk): the callback that the SDK's observe* calls hand events to.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
