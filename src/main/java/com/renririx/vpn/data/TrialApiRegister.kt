/*
 * Posts a registration request built from the remote register URL and the device id, then turns
 * the reply into a TrialApi.Result. Its error tag separates not_configured, server, network and
 * server-supplied codes. Every result carries the requested plan, even on failure.
 */
package com.renririx.vpn.data

import com.renririx.vpn.App
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Registers this device with phone, name, plan and password at the
 * configured register URL and returns the issued config on success.
 */
internal suspend fun trialApiRegister(plan: String, phone: String, name: String, password: String): TrialApi.Result {
    return try {
        val app = App.instance
        val reg = RemoteConfig.load().registerUrl
        // A blank register URL returns before any request is built, so no network call is made
        // when remote config lacks it.
        if (reg.isBlank()) return TrialApi.Result(false, "", 0, "", plan, "not_configured")
        val json = JSONObject()
            .put("device", app.global.deviceId)
            .put("phone", phone)
            .put("name", name)
            .put("plan", plan)
            .put("password", password)
        val req = Request.Builder().url(reg)
            .post(json.toString().toRequestBody(TrialApi.jsonType)).build()
        TrialApi.client.newCall(req).execute().use { resp ->
            // A failed read counts as a network error; only a bad JSON body is a server error.
            val text = resp.body?.string().orEmpty()
            val body = runCatching { JSONObject(text) }.getOrNull()
                ?: return TrialApi.Result(false, "", 0, "", plan, "server")
            if (resp.isSuccessful && body.optBoolean("ok", false)) {
                TrialApi.Result(true, body.optString("config", ""),
                    body.optLong("expiresAt", 0), body.optString("name", name), body.optString("plan", plan), "")
            } else {
                TrialApi.Result(false, "", 0, "", plan, body.optString("error", "http_${resp.code}"))
            }
        }
    } catch (e: Exception) {
        // Any exception thrown while loading config, building the request or calling the server
        // ends here as network.
        TrialApi.Result(false, "", 0, "", plan, "network")
    }
}
