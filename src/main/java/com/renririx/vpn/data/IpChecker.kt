/*
 * Finds the public exit IP and country of the current connection by asking public lookup services
 * in turn, stopping at the first that gives an address. check runs on the IO dispatcher and reads
 * the VPN state from app.vpn. It reuses the last Result, kept in fields shared by every call, for
 * 30 s as long as that VPN state is unchanged. It then marks the connection protected when the
 * country is anything but Cuba.
 */
package com.renririx.vpn.data

import com.renririx.vpn.App

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Consulta la IP pública de salida de la conexión y el país.
 */
object IpChecker {
    data class Result(
        val ip: String,
        val country: String?,      // código de país, p. ej. "CU"
        val location: String?,     // "ciudad, región, país" (país en español) o null
        val protected: Boolean,    // true si la salida ya no es Cuba
        val vpnUp: Boolean,
    )

    /**
     * 30_000 ms is 30 s.
     */
    private const val CACHE_MS = 30_000L
    private var cached: Result? = null
    private var cachedAt: Long = 0

    /**
     * Each lookup fails within about 6 s, and since up to five requests run one after another, a
     * cold check can take several times that.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(6, TimeUnit.SECONDS).build()

    suspend fun check(app: App): Result? = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        val vpnUp = app.vpn.isUp()
        // A cached Result is used only if it is younger than 30 s and was taken with the same VPN
        // state. For example, a result cached at 0 s with the VPN down is dropped if the VPN is up
        // at 10 s.
        cached?.let { if (now - cachedAt < CACHE_MS && it.vpnUp == vpnUp) return@withContext it }

        var ip: String? = null
        var country: String? = null
        var location: String? = null
        // This service returns the IP, country, city and region in one reply. Any exception
        // (network or JSON) is swallowed, so the next service is tried.
        try {
            get("https://ipinfo.io/json")?.let {
                val o = JSONObject(it)
                ip = o.optString("ip").takeIf { s -> s.isNotBlank() }
                country = o.optString("country").takeIf { s -> s.isNotBlank() }
                location = buildLocation(o.optString("city"), o.optString("region"), country)
            }
        } catch (_: Exception) {}
        // The fallbacks give only the IP, so country and location stay null, and that triggers the
        // per-IP ipinfo lookup below.
        if (ip == null) try {
            get("https://api.ipify.org?format=json")?.let { ip = JSONObject(it).optString("ip").takeIf { s -> s.isNotBlank() } }
        } catch (_: Exception) {}
        // These replies are plain text, so they are trimmed and checked with isIp before being
        // taken as an address.
        if (ip == null) try { ip = get("https://ifconfig.me/ip")?.trim()?.takeIf { s -> isIp(s) } } catch (_: Exception) {}
        if (ip == null) try { ip = get("https://icanhazip.com")?.trim()?.takeIf { s -> isIp(s) } } catch (_: Exception) {}

        // When every service fails, null is returned and nothing is cached, so the next call tries
        // again.
        val ipStr = ip ?: return@withContext null
        // Completa país/ubicación si faltan
        if (location == null) {
            try { get("https://ipinfo.io/$ipStr/json")?.let {
                val o = JSONObject(it)
                country = o.optString("country").takeIf { s -> s.isNotBlank() }
                location = buildLocation(o.optString("city"), o.optString("region"), country)
            } } catch (_: Exception) {}
        }

        // The code is trimmed and uppercased, so "cu " still counts as Cuba. When the country is
        // unknown, protected falls back to whether the VPN is up.
        val isCuba = country?.trim()?.uppercase() == "CU"
        val protected = if (country != null) !isCuba else vpnUp
        Result(ipStr, country, location, protected, vpnUp).also {
            cached = it; cachedAt = now
        }
    }

    /**
     * Joins the non-blank city, region and country name with ", ". The name is the Spanish display
     * name of the region code, for example "CU" gives "Cuba". If building the Locale throws or
     * gives a blank name, the raw code is used instead. It returns null when all three parts are
     * blank.
     */
    private fun buildLocation(city: String?, region: String?, cc: String?): String? {
        val ccName = cc?.takeIf { it.isNotBlank() }?.let {
            runCatching { Locale.Builder().setRegion(it).build().getDisplayCountry(Locale("es")) }.getOrNull()
        }?.takeIf { it.isNotBlank() } ?: cc?.takeIf { it.isNotBlank() }
        return listOfNotNull(city?.takeIf { it.isNotBlank() }, region?.takeIf { it.isNotBlank() }, ccName).joinToString(", ").ifBlank { null }
    }

    /**
     * A non-2xx reply gives null rather than an exception, but network errors still throw and are
     * caught by check. execute() blocks, so this is called only inside the IO context, and use
     * closes the response.
     */
    private fun get(url: String): String? {
        val req = Request.Builder().url(url).header("Cache-Control", "no-cache").get().build()
        client.newCall(req).execute().use { r -> return if (r.isSuccessful) r.body?.string() else null }
    }

    private fun isIp(s: String) = s.isNotEmpty() && s.matches(Regex("^[0-9a-fA-F:.]+$")) && (s.contains(".") || s.contains(":"))
}
