/*
 * Ad home exit listener whose onAdExit ignores the ad id and exit time. A single shared instance
 * is used.
 */
package com.lanvilia.alone;

import adsdk.home.exit.listener.api.AdHomeExitListener;

final class NoOpHomeListener implements AdHomeExitListener {
    public static final NoOpHomeListener instance = new NoOpHomeListener();
    
    @Override
    public final void onAdExit(String adId, int exitTime) {
    }
}
