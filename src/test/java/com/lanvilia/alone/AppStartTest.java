/*
 * Robolectric tests of the app's start: startGame builds MainActivity and pumps the main looper
 * until the game view appears, and logs joins one tag's captured messages so tests can check what
 * TapDB, the engine and the activity recorded. The tests cover the crash handler and TapDB order,
 * the window and SDK start, and old saves being converted before the engine runs its scripts.
 */
package com.lanvilia.alone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;


import com.engine.bridge.BridgeManager;
import com.engine.core.api.EngineConfig;
import com.engine.core.res.ByteCipher;
import com.engine.core.view.GameSurfaceView;
import com.lanvilia.alone.util.CrashException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

/** Starts the app as Android does; run alone, with -Drobolectric.logging=stdout, it is the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Creates, starts and resumes MainActivity, then runs the main looper until the game view is up. */
    static ActivityController<MainActivity> startGame() throws InterruptedException {
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, which holds the obb folder
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FrameLayout game = controller.get().findViewById(R.id.game_fl);
        // The game view may be added after setup returns, so the looper is idled up to 500 times
        // with 10 ms sleeps, about five seconds at most, stopping as soon as game_fl has a child.
        for (int i = 0; i < 500 && game.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs work still queued when the loop ends, including when it hit the
        // 500-try limit.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void appStartsCrashHandlerThenAnalytics() {
        // No activity is built here, so these checks pass only if the crash handler and TapDB are
        // set up as the Application starts.
        assertSame(CrashException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        String tapDb = logs("TapDB");
        // TapDB init must be the first TapDB line and setUser a later one, the order
        // Analytics.initSdk needs.
        assertTrue(tapDb, tapDb.startsWith("YOUR_TAPDB_CLIENT_ID: init com.lanvilia.alone, channel taptap"));
        assertTrue(tapDb, tapDb.contains("\nYOUR_TAPDB_CLIENT_ID: setUser"));
    }

    @Test
    public void mainScreenSetsWindowAndStartsSdks() throws Exception {
        MainActivity activity = startGame().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0xFF000000, activity.getWindow().getStatusBarColor());
        assertTrue(logs("TapDB").contains("trackEvent game_progress_event"));
        assertTrue(logs("TapDB").contains("entry_app_event"));
        assertTrue(logs("MainActivity").contains("cg ad sdk init success."));
        assertTrue(logs("DataReportManager").startsWith("start_game"));
    }

    @Test
    public void gameStartsAfterOldSavesAreConverted() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File saves = new File(context.getApplicationInfo().dataDir, "SaveLoad_1");
        saves.mkdirs();
        byte[] save = {1, 2, 3, 4, 5};
        // The four files hold the same bytes: save_1 and auto_save_2 must gain encoded _en copies,
        // while save_3_en already has the suffix and notes is not a save name, so neither gets
        // one.
        for (String name : new String[]{"save_1", "auto_save_2", "save_3_en", "notes"}) {
            Files.write(new File(saves, name).toPath(), save);
        }

        MainActivity activity = startGame().get();

        // The stub's encode changes save in place, so from here it holds the encoded bytes the
        // copies must match.
        ByteCipher.getInstance().encode(save);
        assertArrayEquals(save, Files.readAllBytes(new File(saves, "save_1_en").toPath()));
        assertArrayEquals(save, Files.readAllBytes(new File(saves, "auto_save_2_en").toPath()));
        assertFalse(new File(saves, "save_3_en_en").exists());
        assertFalse(new File(saves, "notes_en").exists());
        assertTrue(new File(EngineConfig.INSTANCE.getSavePath()).isDirectory());
        assertTrue(new File(EngineConfig.INSTANCE.getDataPath()).isDirectory());

        FrameLayout game = activity.findViewById(R.id.game_fl);
        assertTrue(game.getChildAt(0) instanceof GameSurfaceView);
        assertTrue(BridgeManager.getInstance().getCallback() != null);
        String scripts = logs("GameSurfaceView");
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The first script evaluated starts with // Placeholder, a script defining startRun
        // follows, and a later line calls startRun with the display's pixel width and height.
        assertTrue(scripts, scripts.startsWith("evaluate: // Placeholder"));
        assertTrue(scripts, scripts.contains("function startRun(width, height)"));
        assertTrue(scripts, scripts.contains("\nevaluate: startRun(" + width + ", " + height + ")"));
    }
}
