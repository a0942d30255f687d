package com.lanvilia.alone.channel.mxum;

import android.content.Context;

import com.lanvilia.alone.analytics.Analytics;

import java.util.Collections;
import java.util.Map;

/**
 * Logs the game's own events, which the bridge receives as type "mxum".
 */
public final class MxumHandler {
    @SuppressWarnings("unchecked")
    public static void handle(Context context, Map<?, ?> data) {
        Object params = data.get("params");
        Analytics.Companion.logEvent(context, (String) data.get("eventName"),
                params instanceof Map ? (Map<String, ?>) params : Collections.emptyMap());
    }
}
