package com.example.lib_network.base;

import com.example.lib_network.bean.HttpResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程切换：请求在 io 线程，结果回到主线程
 */
public class RxSchedulersUtils {

    public static <T> Observable.Transformer<HttpResult<T>, HttpResult<T>> io_main() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
