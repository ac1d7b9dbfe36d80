/*
 * Process-wide event bus keyed by tag. Each register call creates a new PublishSubject and appends
 * it to that tag's list. post pushes a value to every subject currently listed for the tag, so
 * only subscribers present at post time receive it and nothing is replayed. The register and
 * unregister methods are synchronized on the instance, while post reads the concurrent map and
 * copy-on-write lists without locking.
 */
package com.example.lib_network.rx;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 事件总线管理
 */
public class RxBus {

    /**
     * Created lazily by getInstance.
     */
    private static RxBus mInstance;
    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    public static synchronized RxBus getInstance() {
        if (mInstance == null) {
            mInstance = new RxBus();
        }

        return mInstance;
    }

    private RxBus() {
    }

    public synchronized <T> Observable<T> register(@NonNull Object tag) {
        List<Subject> subjectList = subjectMapper.get(tag);

        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            subjectMapper.put(tag, subjectList);
        }

        // T is chosen by the caller, and post delivers whatever object it is given to this
        // subject.
        Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);

        return subject;
    }

    public synchronized void unRegister(@NonNull Object tag) {
        List<Subject> subjectList = subjectMapper.get(tag);

        if (subjectList != null) {
            // Drops the whole list, so every observable registered under the tag stops receiving
            // posts.
            subjectMapper.remove(tag);
        }
    }

    public synchronized RxBus unregister(@NonNull Object tag, @NonNull Observable<?> observable) {
        List<Subject> subjectList = subjectMapper.get(tag);

        if (subjectList != null) {
            // Removes only this one subject. The cast holds for observables that register
            // returned.
            subjectList.remove((Subject) observable);

            if (isEmpty(subjectList)) {
                subjectMapper.remove(tag);
            }
        }
        // Returns the singleton, which is this instance, so calls can be chained.
        return RxBus.getInstance();
    }

    @SuppressWarnings("unchecked")
    public void post(@NonNull Object event) {
        // Posts under the event's fully qualified class name. Only observers registered with that
        // exact string tag receive it, and an event of a subclass is posted under its own name.
        post(event.getClass().getName(), event);
    }

    @SuppressWarnings("unchecked")
    public void post(@NonNull Object tag, @NonNull Object content) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (!RxBus.isEmpty(subjectList)) {
            for (Subject subject : subjectList) {
                subject.onNext(content);
            }
        }
    }

    public static boolean isEmpty(Collection<Subject> collection) {
        return collection == null || collection.isEmpty();
    }
}
