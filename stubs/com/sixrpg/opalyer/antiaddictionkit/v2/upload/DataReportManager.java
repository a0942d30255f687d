// Stand-in for the anti-addiction kit's data report (a closed sign-in service that no registry serves): it logs the event.
package com.sixrpg.opalyer.antiaddictionkit.v2.upload;

import android.content.Context;
import android.util.Log;

import com.sixrpg.opalyer.antiaddictionkit.CgAntiAddiction;

public class DataReportManager {
    public static final DataReportManager INSTANCE = new DataReportManager();

    public void reportData(Context context, String event) {
        Log.d("DataReportManager", event + " by user " + CgAntiAddiction.getInstance().getUserId() + " in " + context.getPackageName());
    }
}
