/*
 * Posts the phone, new password, current password and device id as JSON to a setpassword endpoint
 * derived from the remote config. It maps the reply to an Op that carries either success or an
 * error code.
 */
package com.renririx.vpn.data

import com.renririx.vpn.App
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Sets or changes the account password; any failure is reported as "network".
 */
suspend fun setPasswordSuspend(phone: String, password: String, current: String): TrialApi.Op {
    return try {
        val app = App.instance
        val baseUrl = RemoteConfig.load().registerUrl
        if (baseUrl.isBlank()) return TrialApi.Op(false, "not_configured")
        // For example ".../api/register" becomes ".../api/setpassword", while a URL without that
        // suffix just gets "/setpassword" appended.
        val setPasswordUrl = baseUrl.removeSuffix("/register") + "/setpassword"

        val body = JSONObject()
            .put("phone", phone)
            .put("password", password)
            .put("current", current)
            .put("device", app.global.deviceId)

        val req = Request.Builder()
            .url(setPasswordUrl)
            .post(body.toString().toRequestBody(TrialApi.jsonType))
            .build()

        TrialApi.client.newCall(req).execute().use { resp ->
            val txt = resp.body?.string() ?: ""
            // This return leaves the whole function, so an unparsable body reports "server" even
            // on HTTP success.
            val json = runCatching { JSONObject(txt) }.getOrNull() ?: return TrialApi.Op(false, "server")
            if (resp.isSuccessful && json.optBoolean("ok", false)) {
                TrialApi.Op(true, "")
            } else {
                // The server's own error text wins; otherwise a 500 reply gives "http_500".
                TrialApi.Op(false, json.optString("error", "http_${resp.code}"))
            }
        }
    } catch (_: Exception) {
        TrialApi.Op(false, "network")
    }
}
