/*
 * Posts phone and password as JSON to an account-delete endpoint built from the configured
 * register URL, and returns every outcome as a TrialApi.DeleteResult instead of throwing. The
 * blocking OkHttp call runs on Dispatchers.IO. On failure, error holds not_configured, server,
 * network, a server code or http_<status>, and the other fields keep their zero defaults.
 */
package com.renririx.vpn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Borra la cuenta en el servidor. */
suspend fun accountDelete(phone: String, password: String): TrialApi.DeleteResult = withContext(Dispatchers.IO) {
    try {
        val registerUrl = RemoteConfig.load().registerUrl
        // A blank URL means no request is sent at all.
        if (registerUrl.isBlank()) return@withContext TrialApi.DeleteResult(false, false, false, 0, "", "", "not_configured")
        // removeSuffix only strips an exact trailing /register, so …/api/register becomes
        // …/api/account/delete. A URL without that suffix gets /account/delete appended to the
        // whole string.
        val deleteUrl = registerUrl.removeSuffix("/register") + "/account/delete"
        val payload = JSONObject().put("phone", phone).put("password", password).toString()
        val req = Request.Builder().url(deleteUrl).post(payload.toRequestBody(TrialApi.jsonType)).build()
        TrialApi.client.newCall(req).execute().use { resp ->
            val json = runCatching { JSONObject(resp.body?.string().orEmpty()) }.getOrNull()
                ?: return@withContext TrialApi.DeleteResult(false, false, false, 0, "", "", "server")
            // Success needs both a 2xx status and ok=true in the body, so a 200 reply without ok
            // goes to the error branch.
            if (resp.isSuccessful && json.optBoolean("ok", false)) {
                TrialApi.DeleteResult(
                    ok = true,
                    deleted = json.optBoolean("deleted", false),
                    refundEligible = json.optBoolean("refundEligible", false),
                    refundAmount = json.optInt("refundAmount", 0),
                    currency = json.optString("currency", "CUP"),
                    reason = json.optString("reason", ""),
                    error = "",
                )
            } else {
                // On failure the currency is empty, while on success it defaults to CUP.
                TrialApi.DeleteResult(false, false, false, 0, "", "", json.optString("error", "http_${resp.code}"))
            }
        }
    } catch (e: Exception) {
        TrialApi.DeleteResult(false, false, false, 0, "", "", "network")
    }
}
