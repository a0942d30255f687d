// Stand-in for the game engine's view (the maker's engine and renderer, not served): it draws nothing, runs no
// GL thread, and logs each script that it is given, in order.
package com.engine.core.view;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class GameSurfaceView extends GLSurfaceView {
    private static final String TAG = "GameSurfaceView";
    private final SurfaceReadyListener listener;
    private boolean ready;
    private int renderMode;

    public GameSurfaceView(Activity activity, SurfaceReadyListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!ready) {
            ready = true;
            listener.onReady();
        }
    }

    /** Without a renderer there is no GL thread: the mode is only kept. */
    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void evaluateScript(String script) {
        Log.i(TAG, "evaluate: " + script);
    }

    public void pauseEngine() {
        Log.i(TAG, "engine paused");
    }

    public void resumeEngine() {
        Log.i(TAG, "engine resumed");
    }
}
