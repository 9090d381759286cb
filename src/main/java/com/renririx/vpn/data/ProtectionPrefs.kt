/*
 * Each property is a thin view over one key of a per-profile SharedPreferences file. Getters read
 * the file on every call and fall back to a fixed default, and setters write that one key with
 * apply(). Nothing is held in the object itself, so two instances opened for the same profile see
 * each other's writes. The companion object maps profile ids to file names and wipes a profile's
 * data, with the default profile keeping the older file name.
 */
package com.renririx.vpn.data

import android.content.Context
import android.content.SharedPreferences

/** Estado local de Protección y plan. Cada perfil guarda sus datos en un archivo aparte.
 *  El perfil por defecto es "default" y usa el archivo original. */
class ProtectionPrefs(context: Context, profileId: String = DEFAULT_ID) {

    /**
     * The file comes from fileName(profileId): "default" maps to PREFS, while an id such as "abc"
     * maps to "cuba111_profile_abc".
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(fileName(profileId), Context.MODE_PRIVATE)

    // Interruptores de Protección
    var firewallEnabled: Boolean
        get() = prefs.getBoolean(KEY_FIREWALL, false)
        set(v) { prefs.edit().putBoolean(KEY_FIREWALL, v).apply() }

    /**
     * Like every setter here, apply() changes the in-memory values at once and writes to disk in
     * the background, so a read right after a set already returns the new value.
     */
    var adblockEnabled: Boolean
        get() = prefs.getBoolean(KEY_ADBLOCK, false)
        set(v) { prefs.edit().putBoolean(KEY_ADBLOCK, v).apply() }

    /**
     * Defaults to false until some caller sets it.
     */
    var killConfirmed: Boolean
        get() = prefs.getBoolean(KEY_KILL_CONFIRMED, false)
        set(v) { prefs.edit().putBoolean(KEY_KILL_CONFIRMED, v).apply() }

    // Datos del plan
    var planName: String
        get() = prefs.getString(KEY_PLAN_NAME, "") ?: ""
        set(v) { prefs.edit().putString(KEY_PLAN_NAME, v).apply() }

    /**
     * This display string is stored apart from expiryEpoch, and nothing here keeps the two in
     * step.
     */
    var planExpires: String
        get() = prefs.getString(KEY_PLAN_EXPIRES, "") ?: ""
        set(v) { prefs.edit().putString(KEY_PLAN_EXPIRES, v).apply() }

    /**
     * As with the other string getters, a missing key and a stored empty string both come back as
     * "", so callers cannot tell them apart.
     */
    var clientName: String
        get() = prefs.getString(KEY_CLIENT_NAME, "") ?: ""
        set(v) { prefs.edit().putString(KEY_CLIENT_NAME, v).apply() }

    var planCode: String
        get() = prefs.getString(KEY_PLAN_CODE, "") ?: ""
        set(v) { prefs.edit().putString(KEY_PLAN_CODE, v).apply() }

    // Fechas de inicio y vencimiento del plan
    var startEpoch: Long
        get() = prefs.getLong(KEY_START_EPOCH, 0L)
        set(v) { prefs.edit().putLong(KEY_START_EPOCH, v).apply() }

    /**
     * 0 means never set; this class fixes no time unit for either epoch value.
     */
    var expiryEpoch: Long
        get() = prefs.getLong(KEY_EXPIRY_EPOCH, 0L)
        set(v) { prefs.edit().putLong(KEY_EXPIRY_EPOCH, v).apply() }

    // Marcas de aviso ya enviado
    var sent7: Boolean get() = prefs.getBoolean(KEY_SENT7, false); set(v) { prefs.edit().putBoolean(KEY_SENT7, v).apply() }
    /**
     * Like sent7, each flag stays true until it is set back to false; nothing here resets the
     * flags when expiryEpoch changes.
     */
    var sent3: Boolean get() = prefs.getBoolean(KEY_SENT3, false); set(v) { prefs.edit().putBoolean(KEY_SENT3, v).apply() }
    var sent1: Boolean get() = prefs.getBoolean(KEY_SENT1, false); set(v) { prefs.edit().putBoolean(KEY_SENT1, v).apply() }
    var sent0: Boolean get() = prefs.getBoolean(KEY_SENT0, false); set(v) { prefs.edit().putBoolean(KEY_SENT0, v).apply() }

    // Paquetes de apps bloqueadas
    var blockedPackages: Set<String>
        get() = prefs.getStringSet(KEY_BLOCKED, emptySet()) ?: emptySet()
        set(v) { prefs.edit().putStringSet(KEY_BLOCKED, v).apply() }

    // Última configuración conectada y su nombre.
    var lastConfig: String?
        get() = prefs.getString(KEY_LAST_CONFIG, null)
        set(v) { prefs.edit().putString(KEY_LAST_CONFIG, v).apply() }

    /**
     * Unlike lastConfig, which is null when absent, lastName reads as "" when unset.
     */
    var lastName: String
        get() = prefs.getString(KEY_LAST_NAME, "") ?: ""
        set(v) { prefs.edit().putString(KEY_LAST_NAME, v).apply() }

    // Estado de la última conexión y si el usuario la detuvo a mano.
    var lastActive: Boolean
        get() = prefs.getBoolean(KEY_LAST_ACTIVE, false)
        set(v) { prefs.edit().putBoolean(KEY_LAST_ACTIVE, v).apply() }

    /**
     * Kept independent of lastActive, so both can be true at once; each defaults to false.
     */
    var userStopped: Boolean
        get() = prefs.getBoolean(KEY_USER_STOPPED, false)
        set(v) { prefs.edit().putBoolean(KEY_USER_STOPPED, v).apply() }

    // Conexión oculta
    var obfuscation: Boolean
        get() = prefs.getBoolean(KEY_OBFUSCATION, false)
        set(v) { prefs.edit().putBoolean(KEY_OBFUSCATION, v).apply() }

    // Celular ligado al plan (vacío = no ligado).
    var phone: String
        get() = prefs.getString(KEY_PHONE, "") ?: ""
        set(v) { prefs.edit().putString(KEY_PHONE, v).apply() }

    // Estado de pago y del comprobante.
    var paid: Boolean get() = prefs.getBoolean(KEY_PAID, false); set(v) { prefs.edit().putBoolean(KEY_PAID, v).apply() }
    /**
     * A false paid value looks the same whether it was never learned or was stored as false, so
     * this flag records whether paid holds a real value.
     */
    var paidKnown: Boolean get() = prefs.getBoolean(KEY_PAID_KNOWN, false); set(v) { prefs.edit().putBoolean(KEY_PAID_KNOWN, v).apply() }
    /**
     * Defaults to false on a fresh profile.
     */
    var tmOpened: Boolean get() = prefs.getBoolean(KEY_TM_OPENED, false); set(v) { prefs.edit().putBoolean(KEY_TM_OPENED, v).apply() }
    var proofSent: Boolean get() = prefs.getBoolean(KEY_PROOF_SENT, false); set(v) { prefs.edit().putBoolean(KEY_PROOF_SENT, v).apply() }
    // Comprobante detectado y su origen.
    var proofTransactionId: String
        get() = prefs.getString(KEY_PROOF_TX, "") ?: ""
        set(v) { prefs.edit().putString(KEY_PROOF_TX, v).apply() }
    /**
     * Reads "" when unset, the same as proofTransactionId.
     */
    var proofSource: String
        get() = prefs.getString(KEY_PROOF_SOURCE, "") ?: ""
        set(v) { prefs.edit().putString(KEY_PROOF_SOURCE, v).apply() }

    // Contraseña de la cuenta; passwordSet vale true por defecto.
    var passwordSet: Boolean
        get() = prefs.getBoolean(KEY_PASSWORD_SET, true)
        set(v) { prefs.edit().putBoolean(KEY_PASSWORD_SET, v).apply() }

    /**
     * Reads "" when unset, while passwordSet defaults to true, so a fresh profile reports
     * passwordSet as true with an empty password.
     */
    var password: String
        get() = prefs.getString(KEY_ACCOUNT_PASSWORD, "") ?: ""
        set(v) { prefs.edit().putString(KEY_ACCOUNT_PASSWORD, v).apply() }

    /**
     * Holds the key names and the profile-level operations that need only a Context and no
     * instance.
     */
    companion object {
        /** Perfil por defecto (el cliente original). Usa el archivo original. */
        const val DEFAULT_ID = "default"
        private const val PREFS = "cuba111_protection"

        /** Nombre del archivo de preferencias de un perfil. */
        fun fileName(profileId: String): String =
            if (profileId == DEFAULT_ID) PREFS else "cuba111_profile_$profileId"

        /** Al eliminar un cliente se borra su perfil y sus datos. */
        fun delete(context: Context, profileId: String) {
            // The default profile's file is only emptied with clear(), applied in the background,
            // so its file name stays in use.
            if (profileId == DEFAULT_ID) {
                // El cliente original: se limpia de inmediato.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
            } else {
                // Any other profile has its whole file removed.
                context.deleteSharedPreferences(fileName(profileId))
            }
        }

        /**
         * These strings are the names stored on disk; renaming one leaves the old value unread.
         */
        private const val KEY_FIREWALL = "firewall_enabled"
        private const val KEY_ADBLOCK = "adblock_enabled"
        private const val KEY_KILL_CONFIRMED = "kill_confirmed"
        private const val KEY_PLAN_NAME = "plan_name"
        private const val KEY_PLAN_EXPIRES = "plan_expires"
        private const val KEY_CLIENT_NAME = "client_name"
        private const val KEY_PLAN_CODE = "plan_code"
        private const val KEY_START_EPOCH = "start_epoch"
        private const val KEY_EXPIRY_EPOCH = "expiry_epoch"
        private const val KEY_SENT7 = "sent7"
        private const val KEY_SENT3 = "sent3"
        private const val KEY_SENT1 = "sent1"
        private const val KEY_SENT0 = "sent0"
        private const val KEY_BLOCKED = "blocked_packages"
        private const val KEY_LAST_CONFIG = "last_config"
        private const val KEY_LAST_NAME = "last_name"
        private const val KEY_LAST_ACTIVE = "last_active"
        private const val KEY_USER_STOPPED = "user_stopped"
        private const val KEY_OBFUSCATION = "obfuscation"
        private const val KEY_PHONE = "phone"
        private const val KEY_PAID = "paid"
        private const val KEY_PAID_KNOWN = "paid_known"
        private const val KEY_PROOF_SENT = "proof_sent"
        private const val KEY_PROOF_TX = "proof_transaction_id"
        private const val KEY_PROOF_SOURCE = "proof_source"
        private const val KEY_TM_OPENED = "tm_opened"
        private const val KEY_PASSWORD_SET = "password_set"
        private const val KEY_ACCOUNT_PASSWORD = "account_password"
    }
}
