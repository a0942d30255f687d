// Stand-in for TapDB analytics (the maker's closed service, not served): each call is logged, nothing is sent.
package com.tds.tapdb.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TapDB {
    private static String clientId;

    public static void init(Context context, String clientId, String channel, String gameVersion, boolean isCN) {
        TapDB.clientId = clientId;
        log("init " + context.getPackageName() + ", channel " + channel + ", version " + gameVersion + ", CN " + isCN);
    }

    /**
     * The user id is only logged, not kept, unlike TapDB, whose later events belong to the user
     * set here.
     */
    public static void setUser(String userId) {
        log("setUser " + userId);
    }

    public static void trackEvent(String name, JSONObject properties) {
        log("trackEvent " + name + " " + properties);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getLocalClassName());
    }

    public static void onStop(Activity activity) {
        log("onStop " + activity.getLocalClassName());
    }

    private static void log(String message) {
        Log.i("TapDB", clientId + ": " + message);
    }
}
