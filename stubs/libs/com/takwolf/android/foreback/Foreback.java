// Stand-in for Foreback (com.takwolf.android.foreback): tells when the app goes to the foreground or the
// background, by counting started activities through the application's activity lifecycle callbacks.
package com.takwolf.android.foreback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Foreback {

    public interface Listener {
        void onApplicationEnterForeground(Activity activity);

        void onApplicationEnterBackground(Activity activity);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static int startedCount;
    private static boolean changingConfigurations;

    private Foreback() {
    }

    public static void init(Application application) {
        startedCount = 0;
        changingConfigurations = false;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // an activity recreated for a configuration change does not bring the app back
                if (startedCount++ == 0 && !changingConfigurations) {
                    for (Listener listener : listeners) {
                        listener.onApplicationEnterForeground(activity);
                    }
                }
                changingConfigurations = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                changingConfigurations = activity.isChangingConfigurations();
                if (--startedCount == 0 && !changingConfigurations) {
                    for (Listener listener : listeners) {
                        listener.onApplicationEnterBackground(activity);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public static boolean isApplicationInTheBackground() {
        return startedCount == 0;
    }
}
