/*
 * Wraps one private SharedPreferences file that holds app-wide settings not tied to any account:
 * the onboarding and battery-prompt flags, auto-connect on boot, the trial URL and a device
 * identifier. Each property reads straight from preferences on every access, so there is no
 * in-memory copy to keep in sync. Each property writes with apply(), which updates the in-memory
 * map at once and saves to disk in the background, so a read right after a write already sees the
 * new value.
 */
package com.renririx.vpn.data

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings

import java.util.UUID

/** Almacenamiento global simple (sin cuenta): id de dispositivo, ajustes y bandera de trial. */
class GlobalPrefs(context: Context) {
    /**
     * The application context is kept so that this object never holds on to an Activity, and
     * deviceId needs its ContentResolver.
     */
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "cuba111_global"
        private const val KEY_TRIAL_URL = "trial_url"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_AUTO_BOOT = "auto_boot"
        private const val KEY_BATTERY_PROMPTED = "battery_prompted"
        private const val KEY_ONBOARDING_DONE = "onboarding_done"
    }

    var onboardingDone: Boolean
        get() = prefs.getBoolean(KEY_ONBOARDING_DONE, false)
        set(v) { prefs.edit().putBoolean(KEY_ONBOARDING_DONE, v).apply() }

    /** URL original del trial. */
    var trialUrl: String
        get() = prefs.getString(KEY_TRIAL_URL, "") ?: ""
        set(v) { prefs.edit().putString(KEY_TRIAL_URL, v).apply() }

    /** Identificador del dispositivo: ANDROID_ID, o un UUID guardado si no hay. */
    var deviceId: String
        get() {
            // ANDROID_ID always wins, and orEmpty turns a null into "" so that it falls through.
            // The stored id is read only when ANDROID_ID is blank, so a value given to the setter
            // has no effect while ANDROID_ID exists.
            val androidId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            if (androidId.isNotBlank()) return androidId
            val prev = prefs.getString(KEY_DEVICE_ID, "").orEmpty()
            if (prev.isNotEmpty()) return prev
            // The new UUID is saved right away, so every later read without an ANDROID_ID returns
            // this same value instead of a fresh one.
            val id = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_DEVICE_ID, id).apply()
            return id
        }
        set(v) { prefs.edit().putString(KEY_DEVICE_ID, v).apply() }

    /** Auto-conexión al arrancar el teléfono. ACTIVA por defecto. */
    var autoBoot: Boolean
        get() = prefs.getBoolean(KEY_AUTO_BOOT, true)
        set(v) { prefs.edit().putBoolean(KEY_AUTO_BOOT, v).apply() }

    /** Indica si ya se mostró el aviso de batería. */
    var batteryPrompted: Boolean
        get() = prefs.getBoolean(KEY_BATTERY_PROMPTED, false)
        set(v) { prefs.edit().putBoolean(KEY_BATTERY_PROMPTED, v).apply() }
}
