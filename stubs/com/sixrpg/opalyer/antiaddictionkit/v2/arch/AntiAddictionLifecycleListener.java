// Stand-in for the anti-addiction kit's life-cycle listener (a closed sign-in service that no registry serves):
// it counts the time played while the game is resumed.
package com.sixrpg.opalyer.antiaddictionkit.v2.arch;

import android.os.SystemClock;
import android.util.Log;

public class AntiAddictionLifecycleListener {
    private static long resumedAt = -1;
    private static long playedMillis;

    public static void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause() {
        if (resumedAt >= 0) {
            playedMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
        Log.d("AntiAddiction", "played " + playedMillis + " ms");
    }
}
