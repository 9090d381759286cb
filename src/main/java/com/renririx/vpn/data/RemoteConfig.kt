/*
 * Fetches one JSON document over HTTP on the IO dispatcher and builds a Conf from it, with a
 * fallback for each field. The first successful result is cached for the life of the object and
 * returned from then on. On a non-success status or any exception, load() returns the defaults and
 * opens a one-minute window in which later calls return the defaults without a request. cached is
 * checked before that window, so once a fetch has succeeded the window no longer matters.
 */
package com.renririx.vpn.data

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** Configuración remota (registro, precios, datos de pago y noticias). Si no se puede leer,
 *  se usan los valores por defecto y no se reintenta durante un minuto. */
object RemoteConfig {

    /**
     * m1, m6 and m12 are amounts in currency.
     */
    data class Conf(
        val registerUrl: String,
        val currency: String,
        val m1: Int, val m6: Int, val m12: Int,
        val tmCard: String,   // número de tarjeta Transfermóvil
        val tmPhone: String,  // teléfono Transfermóvil
        val newsUrl: String,  // servicio de noticias
        val versionCode: Int = 0,           // última versión publicada (0 = ninguna)
        val versionName: String = "",
        val downloadUrl: String = DEFAULT_DOWNLOAD  // página de descarga de la app
    )

    private const val VERSION_URL = "https://vpn-provider.example/app/version.json"
    private const val DEFAULT_REGISTER = "https://vpn-provider.example/vpn-api/register"
    private const val DEFAULT_NEWS = "https://news.vpn-provider.example"
    const val DEFAULT_DOWNLOAD = "https://vpn-provider.example/app/"
    const val DEFAULT_TM_CARD = "9200000000000000"
    const val DEFAULT_TM_PHONE = "50000000"

    /**
     * Once set, this is never cleared.
     */
    @Volatile private var cached: Conf? = null
    /**
     * Epoch milliseconds until which defaults are served; 0 means no window is open.
     */
    @Volatile private var defaultUntil: Long = 0

    private val client = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build()

    private fun defaultConf() = Conf(
        registerUrl = DEFAULT_REGISTER, currency = "CUP", m1 = 650, m6 = 3000, m12 = 5000,
        tmCard = DEFAULT_TM_CARD, tmPhone = DEFAULT_TM_PHONE, newsUrl = DEFAULT_NEWS
    )

    suspend fun load(): Conf = withContext(Dispatchers.IO) {
        cached?.let { return@withContext it }
        // For example, a failure at t=1,000,000 sets defaultUntil to 1,060,000, and any call
        // before then gets defaults at once.
        if (System.currentTimeMillis() < defaultUntil) return@withContext defaultConf()

        try {
            val req = Request.Builder().url(VERSION_URL).header("Cache-Control", "no-cache").get().build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) {
                    defaultUntil = System.currentTimeMillis() + 60_000
                    return@withContext defaultConf()
                }
                // An empty body makes JSONObject("") throw, which reaches the catch and opens the
                // window.
                val o = JSONObject(resp.body?.string().orEmpty())
                val reg = o.optString("registerUrl", "")
                // Without registerUrl, a trialUrl such as "x/api/trial" becomes "x/api/register".
                // A trialUrl that does not end in "/trial" still gets "/register" appended, and if
                // both are blank the default is used.
                val registerUrl = if (reg.isNotBlank()) reg
                    else o.optString("trialUrl", "").takeIf { it.isNotBlank() }
                        ?.removeSuffix("/trial")?.plus("/register") ?: DEFAULT_REGISTER
                val p = o.optJSONObject("prices")
                val tm = o.optJSONObject("transfermovil")
                // Missing price fields fall back to the same numbers as defaultConf. Card and
                // phone also fall back when present but blank, while a blank currency is kept as
                // it is.
                val conf = Conf(
                    registerUrl = registerUrl,
                    currency = p?.optString("currency", "CUP") ?: "CUP",
                    m1 = p?.optInt("m1", 650) ?: 650,
                    m6 = p?.optInt("m6", 3000) ?: 3000,
                    m12 = p?.optInt("m12", 5000) ?: 5000,
                    tmCard = tm?.optString("card", DEFAULT_TM_CARD)?.takeIf { it.isNotBlank() } ?: DEFAULT_TM_CARD,
                    tmPhone = tm?.optString("phone", DEFAULT_TM_PHONE)?.takeIf { it.isNotBlank() } ?: DEFAULT_TM_PHONE,
                    newsUrl = o.optString("newsUrl", "").takeIf { it.isNotBlank() } ?: DEFAULT_NEWS,
                    versionCode = o.optInt("versionCode", 0),
                    versionName = o.optString("versionName", ""),
                    downloadUrl = o.optString("downloadUrl", "").takeIf { it.isNotBlank() } ?: DEFAULT_DOWNLOAD
                )
                // Concurrent first calls can each fetch, and the last one to finish sets cached.
                cached = conf
                return@withContext conf
            }
        } catch (e: Exception) {
            // Network, timeout and parse errors all end here.
            defaultUntil = System.currentTimeMillis() + 60_000
            return@withContext defaultConf()
        }
    }
}
