/*
 * Asks the server, before deletion, for the account's plan, the amount paid and whether a refund
 * applies. It uses the same request building and error scheme as the delete call, but targets
 * /account/preview. The body is read once and parsed as JSON, and an empty or non-JSON body yields
 * error server.
 */
package com.renririx.vpn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Pre-chequeo antes de borrar la cuenta. */
suspend fun accountPreview(phone: String, password: String): TrialApi.Preview = withContext(Dispatchers.IO) {
    try {
        val registerUrl = RemoteConfig.load().registerUrl
        if (registerUrl.isBlank()) return@withContext TrialApi.Preview(false, "", 0, false, 0, "", "", "not_configured")
        val previewUrl = registerUrl.removeSuffix("/register") + "/account/preview"
        val payload = JSONObject().put("phone", phone).put("password", password).toString()
        val req = Request.Builder().url(previewUrl).post(payload.toRequestBody(TrialApi.jsonType)).build()
        // use closes the response even when the early return below fires on an unparseable body.
        TrialApi.client.newCall(req).execute().use { resp ->
            val json = runCatching { JSONObject(resp.body?.string().orEmpty()) }.getOrNull()
                ?: return@withContext TrialApi.Preview(false, "", 0, false, 0, "", "", "server")
            if (resp.isSuccessful && json.optBoolean("ok", false)) {
                TrialApi.Preview(
                    ok = true,
                    plan = json.optString("plan", ""),
                    paidAmount = json.optInt("paidAmount", 0),
                    refundEligible = json.optBoolean("refundEligible", false),
                    refundAmount = json.optInt("refundAmount", 0),
                    currency = json.optString("currency", "CUP"),
                    reason = json.optString("reason", ""),
                    error = "",
                )
            } else {
                // A 200 reply with ok false and no error field reports http_200.
                TrialApi.Preview(false, "", 0, false, 0, "", "", json.optString("error", "http_${resp.code}"))
            }
        }
    } catch (e: Exception) {
        // Catches exceptions from the config load, from URL building and from the call itself, so
        // callers never see a throw.
        TrialApi.Preview(false, "", 0, false, 0, "", "", "network")
    }
}
