// Stand-in for the game engine's bridge manager (the maker's engine, not served): the game's script side
// reaches the app through getCallback().
package com.engine.bridge;

public class BridgeManager {
    private static final BridgeManager instance = new BridgeManager();
    private BridgeCallback callback;

    public static BridgeManager getInstance() {
        return instance;
    }

    public void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    public BridgeCallback getCallback() {
        return callback;
    }
}
