// Stand-in for the game engine's view listener (the maker's engine, not served).
package com.engine.core.view;

public interface SurfaceReadyListener {
    void onReady();
}
