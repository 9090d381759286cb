/*
 * Queries a status endpoint derived from the remote config for a phone, optionally authenticated
 * by a password header, and turns the JSON reply into a Status. Every failure path yields the same
 * inactive four-field Status.
 */
package com.renririx.vpn.data

import java.net.URLEncoder
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetches the account status; any failure yields an inactive status.
 */
suspend fun statusSuspend(phone: String, password: String): TrialApi.Status {
    return try {
        val baseUrl = RemoteConfig.load().registerUrl
        if (baseUrl.isBlank()) return TrialApi.Status(false, "", 0L, false)
        // The phone is URL-encoded, so "+53 5" is sent as "%2B53+5".
        val statusUrl = baseUrl.removeSuffix("/register") + "/status?phone=" + URLEncoder.encode(phone, "UTF-8")

        val reqBuilder = Request.Builder().url(statusUrl).get()
        // A blank password leaves the header out entirely.
        if (password.isNotBlank()) reqBuilder.addHeader("x-account-password", password)
        TrialApi.client.newCall(reqBuilder.build()).execute().use { resp ->
            val txt = resp.body?.string() ?: ""
            val json = runCatching { JSONObject(txt) }.getOrNull()
                ?: return@use TrialApi.Status(false, "", 0L, false)
            // An active status needs both a 2xx code and ok set to true.
            if (!resp.isSuccessful || !json.optBoolean("ok", false)) {
                TrialApi.Status(false, "", 0L, false)
            } else {
                // Fields missing from the reply fall back to empty, zero or false.
                TrialApi.Status(
                    true,
                    json.optString("plan", ""),
                    json.optLong("expiresAt", 0L),
                    json.optBoolean("paid", false),
                    json.optBoolean("proofSent", false),
                    json.optString("proofTransactionId", ""),
                    json.optString("proofSource", ""),
                    json.optBoolean("hasPassword", false),
                )
            }
        }
    } catch (_: Exception) {
        TrialApi.Status(false, "", 0L, false)
    }
}
