// Stand-in for the anti-addiction kit's screen helper (a closed sign-in service that no registry serves).
package com.sixrpg.opalyer.antiaddictionkit.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
