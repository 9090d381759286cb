/*
 * Posts a renewal for a phone and plan, with the device id, to a /renew endpoint derived from the
 * remote register URL. It converts the reply into a TrialApi.Result using the same status and
 * error mapping as registration. The requested plan is kept in every failure result.
 */
package com.renririx.vpn.data

import com.renririx.vpn.App
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Renews access for phone+plan at the /renew endpoint next to the
 * register URL. The password is sent only when it is not blank.
 */
internal suspend fun trialApiRenew(plan: String, phone: String, password: String): TrialApi.Result {
    return try {
        val app = App.instance
        val reg = RemoteConfig.load().registerUrl
        if (reg.isBlank()) return TrialApi.Result(false, "", 0, "", plan, "not_configured")
        val url = reg.removeSuffix("/register") + "/renew"
        val json = JSONObject()
            .put("device", app.global.deviceId)
            .put("phone", phone)
            .put("plan", plan)
        // A blank password leaves the key out of the JSON entirely rather than sending an empty
        // string.
        if (password.isNotBlank()) json.put("password", password)
        val req = Request.Builder().url(url)
            .post(json.toString().toRequestBody(TrialApi.jsonType)).build()
        TrialApi.client.newCall(req).execute().use { resp ->
            // A failed read counts as a network error; only a bad JSON body is a server error.
            val text = resp.body?.string().orEmpty()
            val body = runCatching { JSONObject(text) }.getOrNull()
                ?: return TrialApi.Result(false, "", 0, "", plan, "server")
            // Success needs both a 2xx status and ok true in the body; a 200 reply with ok false
            // or missing is treated as a failure.
            if (resp.isSuccessful && body.optBoolean("ok", false)) {
                TrialApi.Result(true, body.optString("config", ""),
                    body.optLong("expiresAt", 0), body.optString("name", ""), body.optString("plan", plan), "")
            } else {
                TrialApi.Result(false, "", 0, "", plan, body.optString("error", "http_${resp.code}"))
            }
        }
    } catch (e: Exception) {
        TrialApi.Result(false, "", 0, "", plan, "network")
    }
}
