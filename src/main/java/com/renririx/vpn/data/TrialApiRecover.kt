/*
 * Sends a phone number and verification code, with this device's id, to a recover endpoint derived
 * from the remote register URL. It then maps the JSON reply onto a TrialApi.Result. The call
 * blocks on OkHttp's execute, and every failure path returns a failed Result with an error tag
 * instead of throwing.
 */
package com.renririx.vpn.data

import com.renririx.vpn.App
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun trialApiRecover(phone: String, code: String): TrialApi.Result {
    return try {
        val app = App.instance
        val reg = RemoteConfig.load().registerUrl
        if (reg.isBlank()) return TrialApi.Result(false, "", 0, "", "", "not_configured")
        val url = reg.removeSuffix("/register") + "/recover/verify"
        val json = JSONObject()
            .put("device", app.global.deviceId)
            .put("phone", phone)
            .put("code", code)
        val req = Request.Builder().url(url)
            .post(json.toString().toRequestBody(TrialApi.jsonType)).build()
        TrialApi.client.newCall(req).execute().use { resp ->
            val body = runCatching { JSONObject(resp.body?.string().orEmpty()) }.getOrNull()
                ?: return TrialApi.Result(false, "", 0, "", "", "server")
            if (resp.isSuccessful && body.optBoolean("ok", false)) {
                TrialApi.Result(true, body.optString("config", ""),
                    body.optLong("expiresAt", 0),
                    body.optString("name", ""), body.optString("plan", ""), "")
            } else {
                // The server's error string wins; a reply without one, such as a 404, yields
                // http_404.
                TrialApi.Result(false, "", 0, "", "", body.optString("error", "http_${resp.code}"))
            }
        }
    } catch (e: Exception) {
        TrialApi.Result(false, "", 0, "", "", "network")
    }
}
