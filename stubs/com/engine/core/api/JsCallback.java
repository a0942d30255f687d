// Stand-in for the game engine's script callback (the maker's engine, not served).
package com.engine.core.api;

import org.json.JSONObject;

public interface JsCallback {
    void onResult(JSONObject result);
}
