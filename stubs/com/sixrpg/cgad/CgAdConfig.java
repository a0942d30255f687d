// Stand-in for the ad SDK's configuration (a closed ad service that no registry serves).
package com.sixrpg.cgad;

import adsdk.home.exit.listener.api.AdHomeExitListener;
import com.sixrpg.cgad.ad.listener.CgAdInitListener;
import com.sixrpg.cgad.ad.listener.CgAdParamRequestCallback;
import com.sixrpg.cgad.ad.listener.CgAdWatchListener;

public class CgAdConfig {
    String appId;
    String appSecret;
    String publicKey;
    String libName;
    CgAdParamRequestCallback paramRequestCallback;
    AdHomeExitListener homeListener;
    CgAdInitListener initListener;
    CgAdWatchListener watchListener;

    public CgAdConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CgAdConfig setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public CgAdConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public CgAdConfig setLibName(String libName) {
        this.libName = libName;
        return this;
    }

    public CgAdConfig setCgAdParamRequestCallback(CgAdParamRequestCallback callback) {
        this.paramRequestCallback = callback;
        return this;
    }

    public CgAdConfig setCgAdHomeListener(AdHomeExitListener listener) {
        this.homeListener = listener;
        return this;
    }

    public CgAdConfig setCgAdInitListener(CgAdInitListener listener) {
        this.initListener = listener;
        return this;
    }

    public CgAdConfig setCgAdWatchListener(CgAdWatchListener listener) {
        this.watchListener = listener;
        return this;
    }
}
