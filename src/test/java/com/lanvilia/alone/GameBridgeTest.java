/*
 * Robolectric tests of the bridge the game's script calls: most tests start the game, take the
 * callback registered with BridgeManager and check replies, TapDB events, files and exits. call
 * sends one handleJsCall and idles the main looper to collect the last reply; exitStatus runs an
 * action under a SecurityManager that records and blocks System.exit, so exit paths run without
 * ending the test JVM.
 */
package com.lanvilia.alone;

import static com.lanvilia.alone.AppStartTest.logs;
import static com.lanvilia.alone.AppStartTest.startGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.engine.bridge.BridgeCallback;
import com.engine.bridge.BridgeManager;
import com.engine.core.api.EngineConfig;
import com.lanvilia.alone.util.CrashException;
import com.lanvilia.alone.web.WebActivity;
import com.sixrpg.opalyer.antiaddictionkit.CgAntiAddiction;
import com.sixrpg.opalyer.antiaddictionkit.util.AntiAddictionCheckCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private static BridgeCallback bridge() throws InterruptedException {
        startGame();
        return BridgeManager.getInstance().getCallback();
    }

    /** The bridge call's last reply, null when none came. */
    private static JSONObject call(BridgeCallback bridge, String args) {
        // A one-element array lets the lambda store the reply; a later reply overwrites an earlier
        // one, and a call that never answers leaves null.
        JSONObject[] reply = {null};
        bridge.handleJsCall(args, result -> reply[0] = result);
        // Replies posted to the main thread arrive only when the looper idles, so without this the
        // result could still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    /** The status that the action passed to System.exit, which is stopped; null when it did not exit. */
    private static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        // checkPermission is left empty so the action, and clearing the manager afterwards, are
        // allowed everything; only checkExit is stopped, after it stores the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException stopped) {
            // System.exit was stopped.
        } finally {
            // The manager is removed even when the action throws something else, so later code can
            // exit normally.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void registerThenLoginLetsPlayContinue() throws Exception {
        BridgeCallback bridge = bridge();
        CgAntiAddiction kit = CgAntiAddiction.getInstance();
        // Registering answers status true with the kit's user name and password but leaves login
        // status 0 until the login call.
        JSONObject registered = call(bridge, "{\"type\":\"callRegisterOnlyInterface\",\"data\":{\"wIndex\":\"9\"}}");
        assertTrue(registered.getBoolean("status"));
        assertEquals(kit.getUserName(), registered.getString("userName"));
        assertEquals(kit.getPwd(), registered.getString("password"));
        assertEquals(0, LoginStatusCallback.instance.getLoginStatus());

        assertEquals("1", call(bridge, "{\"type\":\"callLoginOnlyInterface\"}").getString("status"));
        // After login, LoginStatusCallback reports the kit's user id as a number; for example,
        // user id "42" gives 42.
        assertEquals(Integer.parseInt(kit.getUserId()), LoginStatusCallback.instance.getLoginStatus());
        String events = logs("TapDB");
        // Each page of the flow must reach TapDB, ending with a progress event of type 2 for
        // start_game_event.
        for (String page : new String[]{"register_page_event", "register_success_event", "direct_login_page_event",
                "direct_login_success_event", "\"type\":\"2\",\"progress_name\":\"start_game_event\""}) {
            assertTrue(page, events.contains(page));
        }

        // With a wrong password stored, login answers only status "0", as a string.
        kit.setAccount(null, kit.getUserName(), "wrong");
        assertEquals("{\"status\":\"0\"}", call(bridge, "{\"type\":\"callLoginOnlyInterface\"}").toString());
    }

    @Test
    public void callLoginCachesPicturesAndShowsLoginPage() throws Exception {
        BridgeCallback bridge = bridge();
        call(bridge, "{\"type\":\"callRegisterOnlyInterface\",\"data\":{}}");
        File root = new File(EngineConfig.INSTANCE.getRootPath());
        // login.png sits under the game root, while age.png is written in root's parent, so
        // res/../../age.png points outside root.
        new File(root, "res/pics").mkdirs();
        Files.write(new File(root, "res/pics/login.png").toPath(), new byte[]{7, 8});
        Files.write(new File(root.getParentFile(), "age.png").toPath(), new byte[]{9});

        call(bridge, "{\"type\":\"callLogin\",\"data\":{\"style\":\"2\",\"loginPicPath\":\"res/pics/login.png\","
                + "\"ageTipPicPath\":\"res/../../age.png\",\"wIndex\":\"7\",\"showText\":\"16+\",\"width\":10,\"height\":20}}");
        // The login page's event comes asynchronously, so the test waits up to about five seconds
        // for it.
        for (int i = 0; i < 500 && !logs("TapDB").contains("input_login_page_event"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(logs("TapDB").contains("\"mode\":\"2\""));
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The login picture is cached under antiCachePic without its leading res folder; the age
        // picture, whose path climbs above root, leaves no copy beside the files folder.
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(new File(files, "antiCachePic/pics/login.png").toPath()));
        assertFalse(new File(files.getParentFile(), "age.png").exists());
    }

    @Test
    public void handleJsCallAnswersByType() throws Exception {
        BridgeCallback bridge = bridge();
        // mxum logs its params to TapDB, or {} when params is missing; an unknown type answers msg
        // falid, empty args give no reply, and mxum without data answers with a message naming
        // NullPointerException.
        assertTrue(call(bridge, "{\"type\":\"getDeviceAndUser\"}").getBoolean("result"));
        assertEquals("success", call(bridge, "{\"type\":\"mxum\",\"data\":{\"eventName\":\"level_up\",\"params\":{\"level\":3}}}").getString("msg"));
        assertEquals("success", call(bridge, "{\"type\":\"mxum\",\"data\":{\"eventName\":\"opened\"}}").getString("msg"));
        assertTrue(logs("TapDB").contains("trackEvent level_up {\"level\":3}\n"));
        assertTrue(logs("TapDB").endsWith("trackEvent opened {}"));
        assertEquals("falid", call(bridge, "{\"type\":\"share\"}").getString("msg"));
        assertNull(call(bridge, ""));
        assertTrue(call(bridge, "{\"type\":\"mxum\"}").getString("msg").contains("NullPointerException"));
    }

    @Test
    public void privacyPageAnswersWhenClosed() throws Exception {
        MainActivity activity = startGame().get();
        BridgeCallback bridge = BridgeManager.getInstance().getCallback();
        List<JSONObject> replies = new ArrayList<>();
        // A list shows that no reply comes while the page is open and exactly one comes after it
        // closes.
        bridge.handleJsCall("{\"type\":\"callOpenPrivacyPolicy\"}", replies::add);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("隐私政策", page.getTitle());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://portal.example/#/Privacy", shadowOf(web).getLastLoadedUrl());
        assertTrue(replies.isEmpty());

        page.finish();
        // Robolectric does not deliver the result itself, so it is fed back here; a cancelled
        // result with no data still answers with an empty object.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("[{}]", replies.toString());
    }

    @Test
    public void openAdAnswersWatchResultAndLogsExit() throws Exception {
        BridgeCallback bridge = bridge();
        List<JSONObject> replies = new ArrayList<>();
        String requestId = bridge.openAd("reward", replies::add);
        bridge.openAd(" ", replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Replies come in request order: the reward ad's success carries the id openAd returned,
        // and the blank key fails.
        assertEquals("{\"result\":true,\"requestCode\":\"" + requestId + "\"}", replies.get(0).toString());
        assertFalse(replies.get(1).getBoolean("result"));
        String events = logs("TapDB");
        // Closing the ad page logs ad_exit_event with the ad id and type 3.
        assertTrue(events, events.contains("ad_exit_event") && events.contains("\"ad_id\":\"reward\"") && events.contains("\"type\":\"3\""));
    }

    @Test
    public void bridgeGivesPlatformAndWritesErrorLog() throws Exception {
        BridgeCallback bridge = bridge();
        assertEquals("{\"platform\":\"ANDROID\"}", bridge.getPlatformInfo().toString());
        assertEquals("{}", bridge.getDeviceInfo().toString());
        bridge.logError("boom");
        // The error text goes to exactly one file matching error*.log under the game root, holding
        // only that text.
        File[] errors = new File(EngineConfig.INSTANCE.getRootPath()).listFiles((dir, name) -> name.matches("error.*\\.log"));
        assertEquals(1, errors.length);
        assertEquals("boom", new String(Files.readAllBytes(errors[0].toPath())));
    }

    @Test
    public void bridgeAndKitExitCloseTheApp() throws Exception {
        MainActivity activity = startGame().get();
        BridgeCallback bridge = BridgeManager.getInstance().getCallback();
        // exit must call System.exit(0), caught by exitStatus, finish the activity and stop TapDB
        // last.
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            bridge.exit();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(activity.isFinishing());
        assertTrue(logs("TapDB").endsWith("onStop MainActivity"));

        // The kit's callback is private, so reflection reads it to check that the kit's own exit
        // also closes the app with status 0.
        Field callback = CgAntiAddiction.class.getDeclaredField("callback");
        callback.setAccessible(true);
        assertEquals(Integer.valueOf(0), exitStatus(((AntiAddictionCheckCallback) callback.get(CgAntiAddiction.getInstance()))::exit));
    }

    @Test
    public void backKeyExitsOnSecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = startGame().get();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After more than two seconds the next press counts as a first press again, so it does not
        // exit.
        Thread.sleep(2100);
        assertNull(exitStatus(activity::onBackPressed));
        assertFalse(activity.isFinishing());
        // A press within two seconds of the last one exits with status 0 and finishes the
        // activity.
        assertEquals(Integer.valueOf(0), exitStatus(activity::onBackPressed));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachEngineAnalyticsAndKit() throws Exception {
        ActivityController<MainActivity> controller = startGame();
        // Pausing must reach the engine, TapDB's onStop and the anti-addiction kit, which logs a
        // line starting with "played".
        controller.pause();
        assertTrue(logs("GameSurfaceView").endsWith("engine paused"));
        assertTrue(logs("TapDB").endsWith("onStop MainActivity"));
        assertTrue(logs("AntiAddiction").startsWith("played "));
        controller.resume();
        assertTrue(logs("GameSurfaceView").endsWith("engine resumed"));
        assertTrue(logs("TapDB").endsWith("onResume MainActivity"));
    }

    @Test
    public void touchDownIsLogged() throws Exception {
        MainActivity activity = startGame().get();
        // Only ACTION_DOWN is logged, as x:y, so the move at 56,78 leaves no trace.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 56f, 78f, 0));
        assertTrue(logs("MainActivity").contains("12.0:34.0"));
        assertFalse(logs("MainActivity").contains("56.0"));
    }

    @Test
    public void crashIsRecordedAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Throwable[] handedOn = {null};
        // A handler set before init becomes the previous handler, which must get the same
        // exception after crash.log is written.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        CrashException.getInstance().init(app);
        RuntimeException crash = new RuntimeException("boom");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        // join returns only after the thread has died, and its uncaught exception is handled
        // before that, so both results are ready for the checks.
        thread.start();
        thread.join();
        assertSame(crash, handedOn[0]);
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath())).contains("RuntimeException: boom"));
    }
}
