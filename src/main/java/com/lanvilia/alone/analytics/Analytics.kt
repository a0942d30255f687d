package com.lanvilia.alone.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import com.tds.tapdb.sdk.TapDB
import org.json.JSONObject

/**
 * The app's analytics, sent through TapDB with the device id as its user.
 */
class Analytics {
    companion object {
        private var deviceId: String? = null

        /** Runs before TapDB.init. */
        fun init(app: Application) {
            deviceId = getDeviceId(app)
        }

        /** Runs after TapDB.init. */
        fun initSdk(app: Application) {
            TapDB.setUser(deviceId)
        }

        fun logEvent(context: Context, name: String, params: Map<String, Any?>) {
            TapDB.trackEvent(name, JSONObject(params))
        }

        fun onResume(activity: Activity) {
            TapDB.onResume(activity)
        }

        fun onPause(activity: Activity) {
            TapDB.onStop(activity)
        }

        /** System.exit follows, and no onPause with it. */
        fun onAppExit(activity: Activity) {
            TapDB.onStop(activity)
        }

        fun getDeviceId(context: Context): String? =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
