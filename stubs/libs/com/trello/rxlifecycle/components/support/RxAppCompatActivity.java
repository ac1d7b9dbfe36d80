// Stand-in for RxLifecycle 1.x's RxAppCompatActivity (com.trello.rxlifecycle), on AndroidX's AppCompatActivity:
// bindToLifecycle() ends a stream at the lifecycle event that matches the one it was subscribed in.
package com.trello.rxlifecycle.components.support;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class RxAppCompatActivity extends AppCompatActivity {
    private final BehaviorSubject<Lifecycle.Event> lifecycleSubject = BehaviorSubject.create();

    public RxAppCompatActivity() {
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> lifecycleSubject.onNext(event));
    }

    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        return source -> Observable.defer(() -> {
            Lifecycle.Event end = endOf(lifecycleSubject.getValue());
            return source.takeUntil(lifecycleSubject.filter(event -> event == end));
        });
    }

    /** Created ends at destroy, started at stop, resumed at pause, paused at stop, stopped at destroy. */
    private static Lifecycle.Event endOf(Lifecycle.Event last) {
        if (last == Lifecycle.Event.ON_START || last == Lifecycle.Event.ON_PAUSE) {
            return Lifecycle.Event.ON_STOP;
        }
        if (last == Lifecycle.Event.ON_RESUME) {
            return Lifecycle.Event.ON_PAUSE;
        }
        return Lifecycle.Event.ON_DESTROY;
    }
}
