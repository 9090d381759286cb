/*
 * Asks the backend for an Enzona payment link and turns every outcome into a Result instead of
 * throwing. The endpoint comes from the remote register URL with "/register" removed, so
 * "X/register" becomes "X/payment/enzona/create".
 */
package com.renririx.vpn.data

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Genera el enlace de pago de Enzona vía el backend. */
object EnzonaApi {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * When ok is true, uuid and link hold the backend values. Otherwise error is "not_configured",
     * "server", the backend's error field, "http_<code>" or "network".
     */
    data class Result(val ok: Boolean, val uuid: String, val link: String, val error: String)

    suspend fun create(phone: String, plan: String, amount: Int, currency: String): Result =
        withContext(Dispatchers.IO) {
            try {
                val base = RemoteConfig.load().registerUrl
                    .ifBlank { return@withContext Result(false, "", "", "not_configured") }
                    .removeSuffix("/register")
                val url = "$base/payment/enzona/create"
                val body = JSONObject()
                    .put("phone", phone).put("plan", plan)
                    .put("amount", amount).put("currency", currency)
                    .toString().toRequestBody(jsonType)
                val req = Request.Builder().url(url).post(body).build()
                client.newCall(req).execute().use { resp ->
                    val json = runCatching { JSONObject(resp.body?.string() ?: "") }.getOrNull()
                        ?: return@withContext Result(false, "", "", "server")
                    // Success needs both a 2xx status and ok=true. A 2xx reply with ok false and
                    // no error field reports "http_200".
                    if (resp.isSuccessful && json.optBoolean("ok", false))
                        Result(true, json.optString("transaction_uuid", ""),
                            json.optString("link_confirm", ""), "")
                    else
                        Result(false, "", "", json.optString("error", "http_${resp.code}"))
                }
            } catch (_: Exception) {
                // Any exception, including a timeout or a failure in RemoteConfig.load, is
                // reported as "network".
                Result(false, "", "", "network")
            }
        }
}
