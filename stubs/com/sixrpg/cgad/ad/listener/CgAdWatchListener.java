// Stand-in for the ad SDK's watch listener (a closed ad service that no registry serves).
package com.sixrpg.cgad.ad.listener;

public interface CgAdWatchListener {
    void watchAdFail(String requestId, String message);

    void watchAdSuccess(String requestId);
}
