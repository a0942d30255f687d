// Stand-in for the ad SDK's ad page exit listener (a closed ad service that no registry serves).
package adsdk.home.exit.listener.api;

public interface AdHomeExitListener {
    void onAdExit(String adId, int exitTime);
}
