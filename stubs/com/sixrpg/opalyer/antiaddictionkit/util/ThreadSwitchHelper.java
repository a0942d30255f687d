// Stand-in for the anti-addiction kit's thread helper (a closed sign-in service that no registry serves).
package com.sixrpg.opalyer.antiaddictionkit.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadSwitchHelper {
    private static final ThreadSwitchHelper instance = new ThreadSwitchHelper();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ThreadSwitchHelper getInstance() {
        return instance;
    }

    public void doInBackGround(Func0 task) {
        background.execute(task::call);
    }

    public void doOnUiThread(Func0 task) {
        main.post(task::call);
    }
}
