/*
 * Sets up process-wide services once, before any activity starts. It installs MultiDex, registers
 * the crash handler, initialises Analytics and TapDB, and then calls initSdk, so Analytics.init
 * always runs before Analytics.initSdk.
 */
package com.lanvilia.alone;

import android.app.Application;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.lanvilia.alone.analytics.Analytics;
import com.lanvilia.alone.util.CrashException;
import com.tds.tapdb.sdk.TapDB;

public final class MxApplication extends Application {
    public final void initSdk() {
        Analytics.Companion.initSdk(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MxA", "app重启了");
        MultiDex.install(this);

        CrashException.getInstance().init(this);

        Analytics.Companion.init(this);
        TapDB.init(this.getApplicationContext(), "YOUR_TAPDB_CLIENT_ID", "taptap", null, true);

        this.initSdk();
    }
}
