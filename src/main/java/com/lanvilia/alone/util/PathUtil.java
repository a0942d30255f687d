/*
 * Gives the path of the app's private data folder from ApplicationInfo.
 */
package com.lanvilia.alone.util;

import android.content.Context;

public final class PathUtil {
    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
