// Stand-in for the anti-addiction kit's check callback (a closed sign-in service that no registry serves).
package com.sixrpg.opalyer.antiaddictionkit.util;

public interface AntiAddictionCheckCallback {
    void continuePlay();

    void exit();
}
