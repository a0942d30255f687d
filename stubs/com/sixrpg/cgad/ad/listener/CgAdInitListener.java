// Stand-in for the ad SDK's init listener (a closed ad service that no registry serves).
package com.sixrpg.cgad.ad.listener;

public interface CgAdInitListener {
    void initFail(String message);

    void initSuccess();
}
