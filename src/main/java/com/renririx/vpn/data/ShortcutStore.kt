/*
 * Keeps up to MAX user shortcuts as a JSON array in one SharedPreferences string. Every operation
 * reads the whole list through all(), changes it in memory and writes it all back through save().
 */
package com.renririx.vpn.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Accesos directos personalizados (nombre + enlace), propios del usuario. */
class ShortcutStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun all(): List<Shortcut> {
        val raw = prefs.getString(KEY_LIST, "[]") ?: "[]"
        // Malformed stored JSON yields an empty list instead of an exception.
        val arr = try { JSONArray(raw) } catch (_: Throwable) { JSONArray() }
        val out = mutableListOf<Shortcut>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val name = o.optString("name")
            val url = o.optString("url")
            // Entries with a blank name or url are dropped, and the next save writes only the kept
            // entries.
            if (name.isNotBlank() && url.isNotBlank()) out.add(Shortcut(name, url))
        }
        return out
    }

    fun add(sc: Shortcut): Boolean {
        val list = all()
        // At the limit the shortcut is not added and false is returned.
        if (list.size >= MAX) return false
        save(list + sc)
        return true
    }

    fun update(index: Int, sc: Shortcut) {
        val list = all().toMutableList()
        // An index outside the list is ignored and nothing is written.
        if (index in list.indices) { list[index] = sc; save(list) }
    }

    fun remove(index: Int) {
        val list = all().toMutableList()
        if (index in list.indices) { list.removeAt(index); save(list) }
    }

    private fun save(list: List<Shortcut>) {
        val arr = JSONArray()
        list.forEach { arr.put(JSONObject().put("name", it.name).put("url", it.url)) }
        prefs.edit().putString(KEY_LIST, arr.toString()).apply()
    }

    companion object {
        const val MAX = 12
        private const val PREFS = "cuba111_shortcuts"
        private const val KEY_LIST = "list"
    }
}
