package com.bradero.motorapp;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Host stand-in (Robolectric): Retrofit 2 delivers enqueue() callbacks on Android's main thread only when it
 * finds the Dalvik VM; on this JVM it would call them on OkHttp's thread, where the app's toasts and views
 * fail. This gives Retrofit the main-thread executor it uses on a device.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
