package com.example.lib_network.rx;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 按事件名订阅 / 发送 RxBus 事件，事件在主线程送达
 */
public class RxManager {

    private final RxBus mRxBus = RxBus.getInstance();

    public <T> void on(String eventName, Action1<T> action1) {
        mRxBus.<T>register(eventName).observeOn(AndroidSchedulers.mainThread()).subscribe(action1, Throwable::printStackTrace);
    }

    public void post(Object tag, Object content) {
        mRxBus.post(tag, content);
    }
}
