/*
 * Toasts a string resource, directly on the main thread or posted there; every call throws until
 * init() has run.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the Toaster library (com.hjq.toast.Toaster), which no registry here serves.
 * Shows a plain android.widget.Toast on the main thread; only the members the app calls.
 */
public final class Toaster {

    private static Application sApplication;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(int id) {
        showText(id, Toast.LENGTH_SHORT);
    }

    public static void showShort(int id) {
        showText(id, Toast.LENGTH_SHORT);
    }

    public static void showLong(int id) {
        showText(id, Toast.LENGTH_LONG);
    }

    private static void showText(int id, int duration) {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        CharSequence text = sApplication.getText(id);
        Runnable task = () -> Toast.makeText(sApplication, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
