package com.lanvilia.alone;

import com.sixrpg.cgad.ad.listener.CgAdParamRequestCallback;
import com.sixrpg.opalyer.antiaddictionkit.CgAntiAddiction;

final class LoginStatusCallback implements CgAdParamRequestCallback {
    public static final LoginStatusCallback instance = new LoginStatusCallback();
    
    @Override
    public final int getLoginStatus() {
        try {
            return Integer.parseInt(CgAntiAddiction.getInstance().getUserId());
        } catch (Throwable e) {
            // Fall back to 0 when the user id cannot be read as a number
            return 0;
        }
    }
}
