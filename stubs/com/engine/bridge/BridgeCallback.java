// Stand-in for the game engine's bridge (the maker's engine, not served): what the game's script asks of the app.
package com.engine.bridge;

import com.engine.core.api.JsCallback;

import org.json.JSONObject;

public interface BridgeCallback {
    JSONObject getDeviceInfo();

    void login(JsCallback cb);

    void share(String shareTitle, String shareContent, JsCallback cb);

    JSONObject getPlatformInfo();

    void openMenu(JsCallback cb);

    void onRecharge();

    void onAppEvent(int eventCode, JSONObject params, JsCallback cb);

    void onCustomEvent(JSONObject customEvent, JsCallback cb);

    String openAd(String key, JsCallback cb);

    void handleJsCall(String args, JsCallback cb);

    void onGameEvent(String eventInfo, JsCallback cb);

    void exit();

    void logError(String error);

    void onPayCallback(String payInfo, JsCallback cb);
}
