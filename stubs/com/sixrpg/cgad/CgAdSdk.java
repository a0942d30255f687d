// Stand-in for the ad SDK's entry point (a closed ad service that no registry serves): it shows no ads,
// it only answers each request on the main thread as the SDK would.
package com.sixrpg.cgad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class CgAdSdk {
    private static final CgAdSdk instance = new CgAdSdk();
    private final CgAdConfig config = new CgAdConfig();
    private int requests;

    public static CgAdSdk getInstance() {
        return instance;
    }

    public CgAdConfig getConfig() {
        return config;
    }

    public void init() {
        if (config.initListener == null) {
            return;
        }
        if (config.appId == null || config.appSecret == null) {
            config.initListener.initFail("app id or app secret not set");
        } else {
            config.initListener.initSuccess();
        }
    }

    /**
     * Builds a request that carries the login status, then reports on the main thread the watch result
     * to the watch listener set at that time and the ad page's exit to the home listener.
     */
    public String openAdPage(String key) {
        String requestId = String.valueOf(++requests);
        int loginStatus = config.paramRequestCallback == null ? 0 : config.paramRequestCallback.getLoginStatus();
        Log.d("CgAdSdk", "request " + requestId + ": ad " + key + ", login status " + loginStatus);
        long openedAt = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.watchListener != null) {
                if (key == null || key.trim().isEmpty()) {
                    config.watchListener.watchAdFail(requestId, "no ad key");
                } else {
                    config.watchListener.watchAdSuccess(requestId);
                }
            }
            if (config.homeListener != null) {
                config.homeListener.onAdExit(key, (int) ((SystemClock.uptimeMillis() - openedAt) / 1000));
            }
        });
        return requestId;
    }
}
