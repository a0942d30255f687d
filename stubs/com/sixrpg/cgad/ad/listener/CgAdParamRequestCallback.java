// Stand-in for the ad SDK's request-parameter callback (a closed ad service that no registry serves).
package com.sixrpg.cgad.ad.listener;

public interface CgAdParamRequestCallback {
    int getLoginStatus();
}
