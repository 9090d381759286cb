/*
 * Sends the transaction id of a payment made in Transfermóvil or Enzona to the backend, with the
 * plan, amount and who paid, so the payment can be matched and confirmed. The endpoint comes from
 * the remote register URL with "/register" removed, so "X/register" becomes "X/payment/proof".
 * Every outcome is returned as a Result instead of throwing, with the same error scheme as
 * EnzonaApi.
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

/** Envía el comprobante (id de transacción) de un pago al backend. */
object PaymentProofApi {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * When ok is false, error is "not_configured", "server", the backend's error field (such as
     * bad_phone, bad_transaction_id or bad_plan), "http_<code>" or "network".
     */
    data class Result(val ok: Boolean, val error: String)

    /**
     * source is "tm" or "enzona"; plan is the one-letter plan code; payMode is "register" or
     * "renew".
     */
    suspend fun send(
        phone: String,
        transactionId: String,
        source: String,
        plan: String,
        amount: Int,
        currency: String,
        clientName: String,
        payMode: String,
    ): Result = withContext(Dispatchers.IO) {
        try {
            val base = RemoteConfig.load().registerUrl
                .ifBlank { return@withContext Result(false, "not_configured") }
                .removeSuffix("/register")
            val body = JSONObject()
                .put("phone", phone).put("transactionId", transactionId)
                .put("source", source).put("plan", plan)
                .put("amount", amount).put("currency", currency)
                .put("name", clientName).put("mode", payMode)
                .toString().toRequestBody(jsonType)
            val req = Request.Builder().url("$base/payment/proof").post(body).build()
            client.newCall(req).execute().use { resp ->
                val json = runCatching { JSONObject(resp.body?.string() ?: "") }.getOrNull()
                    ?: return@withContext Result(false, "server")
                // Success needs both a 2xx status and ok=true.
                if (resp.isSuccessful && json.optBoolean("ok", false)) Result(true, "")
                else Result(false, json.optString("error", "http_${resp.code}"))
            }
        } catch (_: Exception) {
            Result(false, "network")
        }
    }
}
