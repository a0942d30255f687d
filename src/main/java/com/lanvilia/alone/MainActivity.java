/*
 * Runs the game in a portrait activity. onCreate sets window flags and the layout and reports app
 * entry, then initGame sets up the ad SDK and the anti-addiction SDK before building a GameStarter
 * on the game_fl frame sized to the screen. Lifecycle callbacks pass pause, resume and activity
 * results to that GameStarter and notify Analytics and the anti-addiction lifecycle listener.
 * Touch-down events are logged and handed to a TouchHandler when one is set, and two back presses
 * within two seconds end the process.
 */
package com.lanvilia.alone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvilia.alone.analytics.Analytics;
import com.lanvilia.alone.game.GameStarter;
import com.lanvilia.alone.touch.TouchHandler;
import com.lanvilia.alone.util.DebugLog;
import com.sixrpg.cgad.CgAdSdk;
import com.sixrpg.cgad.ad.listener.CgAdInitListener;
import com.sixrpg.opalyer.antiaddictionkit.CgAntiAddiction;
import com.sixrpg.opalyer.antiaddictionkit.util.ScreenUtils;
import com.sixrpg.opalyer.antiaddictionkit.v2.arch.AntiAddictionLifecycleListener;
import com.sixrpg.opalyer.antiaddictionkit.v2.upload.DataReportManager;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class MainActivity extends AppCompatActivity  {
    /**
     * Built in initGame and null before that, which is why the lifecycle and result callbacks
     * check it first.
     */
    private GameStarter gameStarter;

    /**
     * Set on the UI thread by the first back press and cleared on a Timer thread.
     */
    private boolean backPressedOnce;
    private final String logTag = MainActivity.class.getSimpleName();
    private TouchHandler touchHandler;

    /**
     * Bundle key that onCreate reads when a saved state exists.
     */
    private final String backKeyName = "is_back_key";

    /**
     * Configures the ad SDK singleton through chained setters and then calls init. The login
     * status callback supplies the anti-addiction user id as a number, or 0 when it cannot be
     * parsed. Init success and failure are only logged.
     */
    private void initAdSdk(){
        CgAdSdk cgAdSdk = CgAdSdk.getInstance();

        cgAdSdk.getConfig()
            .setAppId("YOUR_CGAD_APP_ID")
                .setCgAdParamRequestCallback(LoginStatusCallback.instance)
                .setLibName("独立包_SDK")
                .setAppSecret("YOUR_CGAD_APP_SECRET")
            .setPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+hYryz4OLHKI43s40lURjDzZiSVNq8cI54tFNOAwNM4kbF/MC9gdlD1jY43k3hIgyLn277JEH1tiSk8LxfR5qVk7wkElxPbhMDfeEzTyZasm7sH/naP+BWsjNv+lwMIfDCI7mPaDLKZDEULV+Fbqfap5Xqn0zIYiHOjRrROsklwIDAQAB")
                .setCgAdHomeListener(NoOpHomeListener.instance)
                .setCgAdInitListener(new CgAdInitListener() {
                    @Override
                    public void initFail(String s) {
                        Log.d(logTag, "cg ad sdk init fail.");
                    }

                    @Override
                    public void initSuccess() {
                        Log.d(logTag, "cg ad sdk init success.");
                    }
                })
                .setCgAdHomeListener((adId, exitTime) -> {
                    // Reports an ad exit as type "3" with the ad id and exit time passed in by the
                    // SDK.
                    Analytics.Companion.logEvent(this, "ad_exit_event", MapsKt.hashMapOf(new Pair<>("type", "3"), new Pair<>("ad_id", adId), new Pair<>("ad_exit_tiem", exitTime)));
                });

        cgAdSdk.init();
    }

    /**
     * The ad SDK is set up first, then the anti-addiction singleton. In the chain, init(this)
     * comes after the game name, flag and page callback and before the orientation, platform and
     * view style setters. GameStarter is created only after both SDKs, and setupAntiAddiction runs
     * last.
     */
    private void initGame(@Nullable Bundle savedInstanceState) {
        // Init ad sdk.
        initAdSdk();

        final CgAntiAddiction cgAntiAddiction = CgAntiAddiction.getInstance();

        cgAntiAddiction.setGameName("小红帽")
                .setNeedAntiAddiction(BuildConfig.NEED_ANTIADDICTION)
                .setPageCallback((page, mode) -> {
                    // Page codes arrive as strings. Codes 4 and 8 also send the mode, while 5, 6
                    // and 7 do not, and a null page or any other code sends nothing. For example,
                    // page "8" logs type "8" with progress_name input_login_page_event.
                    if (page != null) {
                        switch (page) {
                            case "4" :
                                Analytics.Companion.logEvent(this, "game_progress_event", MapsKt.hashMapOf(new Pair<>("type", page), new Pair<>("progress_name", "register_page_event"), new Pair<>("mode", mode)));
                                break;
                            case "5" :
                                Analytics.Companion.logEvent(this, "game_progress_event", MapsKt.hashMapOf(new Pair<>("type", page), new Pair<>("progress_name", "register_success_event")));
                                break;
                            case "8" :
                                Analytics.Companion.logEvent(this, "game_progress_event", MapsKt.hashMapOf(new Pair<>("type", page), new Pair<>("progress_name", "input_login_page_event"), new Pair<>("mode", mode)));
                                break;
                            case "6":
                                Analytics.Companion.logEvent(this, "game_progress_event", MapsKt.hashMapOf(new Pair<>("type", page), new Pair<>("progress_name", "direct_login_page_event")));
                                break;
                            case "7":
                                Analytics.Companion.logEvent(this, "game_progress_event", MapsKt.hashMapOf(new Pair<>("type", page), new Pair<>("progress_name", "direct_login_success_event")));
                                break;
                        }
                    }
                })
                .init(this)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setSourcePlatFrom(1)
                .setViewStyle(1);

        // Width and height are the full screen size from ScreenUtils, and the container comes
        // through findViewCached so later lookups reuse it.
        this.gameStarter = new GameStarter(this, (FrameLayout) findViewCached(R.id.game_fl),
                ScreenUtils.getScreenWidth(this),
                ScreenUtils.getScreenHeight(this));

        this.gameStarter.setupAntiAddiction();
    }

    /**
     * Returns the view for an id and calls findViewById only when the cache has no view for it. A
     * null result is stored as well, but get returns null for it, so the next call looks the id up
     * again and overwrites the entry. Views can only be found once setContentView has run.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View resultView = viewCache.get(id);
        if (resultView == null) {
            resultView = this.findViewById(id);
            viewCache.put(id,resultView);
        }
        return resultView;
    }

    /**
     * Finishes the activity, lets Analytics record the exit, then ends the process with status 0,
     * so nothing after System.exit runs.
     */
    public final void exitApp() {
        finish();

        Analytics.Companion.onAppExit(this);

        System.exit(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN is examined. Exceptions from logging or the handler are printed and
        // swallowed, so the event still reaches super.dispatchTouchEvent.
        try {
            if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Log the touch position
                DebugLog.printer.log(logTag, motionEvent.getRawX() + ":" + motionEvent.getRawY());

                TouchHandler handler = this.touchHandler;
                if (handler != null) {
                    handler.handleTouch(motionEvent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive before initGame has built the GameStarter go only to the superclass.
        if (gameStarter != null) {
            gameStarter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A second back press within 2000 ms exits the app. Each first press starts a new Timer, whose
     * thread clears the flag and then ends.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            exitApp();
        } else {
            // The first press shows a hint toast and arms the exit flag.
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;

            // Reset the back press flag after two seconds
            Timer timer = new Timer();
            // The task runs once after 2000 ms, and cancelling the timer inside run ends its
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                    timer.cancel();
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.getInt(backKeyName, 0);
        }

        // Leave fullscreen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set status bar color for Android 5 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar color only applies when the window draws system bar backgrounds.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // Setup screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before initGame, which looks up R.id.game_fl in this layout.
        setContentView(R.layout.activity_main);

        // Report app entry
        Analytics.Companion.logEvent(this, "game_progress_event", MapsKt.hashMapOf(new Pair<>("type", "1"), new Pair<>("progress_name", "entry_app_event")));

        // Setup game here
        initGame(savedInstanceState);

        // Runs after initGame, so the anti-addiction singleton is already initialised when the
        // source index is set. A start_game report follows.
        CgAntiAddiction.getInstance().setSourceGindex("YOUR_SOURCE_GINDEX");
        DataReportManager.INSTANCE.reportData(this, "start_game");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The game is paused before super.onPause, whereas onResume resumes it after
        // super.onResume.
        if (gameStarter != null) {
            gameStarter.pauseGame();
        }
        super.onPause();

        Analytics.Companion.onPause(this);

        // Analytics and anti-addiction are notified after the game has paused.
        AntiAddictionLifecycleListener.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (gameStarter != null) {
            gameStarter.resumeGame();
        }

        Analytics.Companion.onResume(this);

        AntiAddictionLifecycleListener.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only logs the call; the superclass saves the state.
        DebugLog.printer.log(logTag, "onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }

    /**
     * A map from view id to View, created on first use.
     */
    private HashMap<Integer, View> viewCache;
}
