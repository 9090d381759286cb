/*
 * Keeps the list of saved profiles, their display names and the active profile in one private
 * SharedPreferences file, while each profile's own settings live in a ProtectionPrefs keyed by its
 * id. The id list is a single comma-joined string under KEY_IDS in creation order, and each name
 * is stored under name_<id>. Construction guarantees at least one id and drops an unconfigured
 * default once other profiles exist. Writes use apply, so they reach disk asynchronously but are
 * seen by later reads through the same prefs.
 */
package com.renririx.vpn.data

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * Perfiles (conexiones) guardados, cada uno con sus propias preferencias
 * ([ProtectionPrefs] por id). Se elige uno activo.
 */
class ProfileStore(context: Context) {

    data class Profile(val id: String, val name: String)

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val appContext = context.applicationContext

    init {
        // ensureDefault must run first so that the later steps find a non-empty list.
        // pruneEmptyDefault runs last because it may remove default.
        ensureDefault()
        cleanupGhostNames()
        pruneEmptyDefault()
    }

    /** Si hay otros perfiles y el perfil inicial `default` nunca se configuró, lo elimina
     *  y, si era el activo (o el activo ya no existe), elige otro. */
    private fun pruneEmptyDefault() {
        val list = ids().toMutableList()
        // With a single profile, or none named default, there is nothing to prune.
        if (list.size <= 1 || "default" !in list) return
        if (isConfigured("default")) return       // "default" tiene un perfil real → conservar
        list.remove("default")
        val e = prefs.edit().putString(KEY_IDS, list.joinToString(",")).remove(nameKey("default"))
        val active = prefs.getString(KEY_ACTIVE, "") ?: ""
        if (active == "default" || active !in list) {
            // The new active profile is the first configured one, else the first remaining one,
            // else an empty string.
            e.putString(KEY_ACTIVE, list.firstOrNull { isConfigured(it) } ?: list.firstOrNull() ?: "")
        }
        e.apply()
    }

    /** Renombra a "Perfil 1" los perfiles que quedaron con el nombre "cuba111". */
    private fun cleanupGhostNames() {
        val e = prefs.edit(); var changed = false
        for (id in ids()) {
            // Only an exact, case-sensitive match is renamed, and the write happens only if some
            // name changed.
            if (nameOf(id) == "cuba111") { e.putString(nameKey(id), "Perfil 1"); changed = true }
        }
        if (changed) e.apply()
    }

    /** ¿El perfil ya tiene una conf o un teléfono guardados? */
    fun isConfigured(id: String): Boolean {
        val p = prefsFor(id)
        // A profile counts as configured if it has a non-blank last config or a non-blank phone.
        return !p.lastConfig.isNullOrBlank() || p.phone.isNotBlank()
    }

    /** ¿ALGÚN perfil ya está configurado? */
    fun anyConfigured(): Boolean = ids().any { isConfigured(it) }

    /** Crea el perfil inicial una sola vez, con el nombre de cliente ya guardado si lo hay. */
    private fun ensureDefault() {
        // Existing id lists are left alone. Only an empty list is seeded, and the seed reuses the
        // client name already stored in the default ProtectionPrefs.
        if (ids().isNotEmpty()) return
        val old = ProtectionPrefs(appContext, "default")
        val name = old.clientName.ifBlank { "Perfil 1" }
        prefs.edit()
            .putString(KEY_IDS, "default")
            .putString(nameKey("default"), name)
            .putString(KEY_ACTIVE, "default")
            .apply()
    }

    /** Ids de los perfiles, en orden de creación. */
    private fun ids(): List<String> =
        (prefs.getString(KEY_IDS, "") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun list(): List<Profile> = ids().map { Profile(it, nameOf(it)) }

    fun nameOf(id: String): String = prefs.getString(nameKey(id), "") ?: ""

    /** Id del perfil activo. */
    fun activeId(): String {
        val a = prefs.getString(KEY_ACTIVE, "") ?: ""
        val all = ids()
        // A stored active id that is missing or no longer listed falls back to the first profile,
        // and to the literal default if the list is empty. Callers therefore always get a
        // non-empty id.
        if (a.isNotEmpty() && a in all) return a
        return all.firstOrNull() ?: "default"
    }

    fun setActive(id: String) {
        // Unknown ids are ignored, so the active key never points outside the list through this
        // method.
        if (id !in ids()) return
        prefs.edit().putString(KEY_ACTIVE, id).apply()
    }

    /** Crea un perfil nuevo y devuelve su id. Si no hay nombre, usa "Perfil N". */
    fun add(name: String): String {
        val existing = ids().toSet()
        // Ids are the first 8 characters of a random UUID, redrawn until they differ from every
        // current id.
        var id = UUID.randomUUID().toString().substring(0, 8)
        while (id in existing) id = UUID.randomUUID().toString().substring(0, 8)
        val list = ids().toMutableList().apply { add(id) }
        // The number counts the new profile, so with two existing ids a blank name becomes "Perfil
        // 3".
        val finalName = name.ifBlank { "Perfil ${list.size}" }
        prefs.edit()
            .putString(KEY_IDS, list.joinToString(","))
            .putString(nameKey(id), finalName)
            .apply()
        return id
    }

    fun rename(id: String, name: String) {
        if (id !in ids()) return
        // Blank names are ignored, and other names are stored trimmed.
        if (name.isNotBlank()) prefs.edit().putString(nameKey(id), name.trim()).apply()
    }

    fun remove(id: String) {
        val list = ids().toMutableList()
        if (!list.remove(id)) return                       // no existe
        ProtectionPrefs.delete(appContext, id)             // borra las preferencias del perfil
        // Si quedan otros perfiles, el `default` sin configurar también se quita.
        if (list.size > 1 && "default" in list && !isConfigured("default")) list.remove("default")
        val e = prefs.edit().putString(KEY_IDS, list.joinToString(",")).remove(nameKey(id))
        // The name key of default is cleared whenever default left the list, whether it was the
        // removed id or was pruned.
        if ("default" !in list) e.remove(nameKey("default"))
        val active = prefs.getString(KEY_ACTIVE, "") ?: ""
        // The active profile moves only if it was removed or already stale, and it prefers a
        // configured profile.
        if (active == id || active !in list) {
            e.putString(KEY_ACTIVE, list.firstOrNull { isConfigured(it) } ?: list.firstOrNull() ?: "")
        }
        e.apply()
        // If the last profile was removed, the active value written above is empty. This block
        // recreates default with fresh preferences, so the store never stays without a profile.
        if (list.isEmpty()) {
            // Sin perfiles: recrea el perfil inicial.
            ProtectionPrefs.delete(appContext, "default")
            prefs.edit()
                .putString(KEY_IDS, "default")
                .putString(nameKey("default"), "Perfil 1")
                .putString(KEY_ACTIVE, "default")
                .apply()
        }
    }

    /** Las preferencias del perfil con ese id. */
    fun prefsFor(id: String) = ProtectionPrefs(appContext, id)

    private fun nameKey(id: String) = "name_$id"

    companion object {
        private const val PREFS = "cuba111_profiles"
        private const val KEY_IDS = "ids"
        private const val KEY_ACTIVE = "active"
    }
}
