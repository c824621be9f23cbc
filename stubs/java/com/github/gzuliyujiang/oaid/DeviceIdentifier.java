/*
 * Needs register() before getClientId(), which otherwise throws; the class lock makes concurrent
 * first calls commit and return one shared id.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/**
 * Stand-in for the OAID library's DeviceIdentifier (com.github.gzuliyujiang.oaid, not served
 * here). getClientId() gives a random UUID made on first use and kept in the app's own
 * preferences, so it stays the same until the app's data is cleared.
 */
public final class DeviceIdentifier {

    private static final String PREFS = "device_identifier";
    private static final String KEY_CLIENT_ID = "client_id";

    private static Application sApplication;

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        sApplication = application;
    }

    public static String getClientId() {
        if (sApplication == null) {
            throw new IllegalStateException("DeviceIdentifier.register(application) was not called");
        }
        SharedPreferences prefs = sApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (DeviceIdentifier.class) {
            String id = prefs.getString(KEY_CLIENT_ID, null);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_CLIENT_ID, id).commit();
            }
            return id;
        }
    }
}
