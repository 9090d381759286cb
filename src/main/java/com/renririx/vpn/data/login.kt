/*
 * Signs in an existing account by posting phone and password to the /login path next to the
 * configured register URL. On success it returns a TrialApi.Result with the config string, expiry,
 * name and plan. Failures never throw: they come back with ok false, empty fields, expiresAt 0 and
 * an error code.
 */
package com.renririx.vpn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Entrada de cuenta existente con teléfono y contraseña. */
suspend fun login(phone: String, password: String): TrialApi.Result = withContext(Dispatchers.IO) {
    try {
        val registerUrl = RemoteConfig.load().registerUrl
        if (registerUrl.isBlank()) return@withContext TrialApi.Result(false, "", 0L, "", "", "not_configured")
        val loginUrl = registerUrl.removeSuffix("/register") + "/login"
        val payload = JSONObject().put("phone", phone).put("password", password).toString()
        val req = Request.Builder().url(loginUrl).post(payload.toRequestBody(TrialApi.jsonType)).build()
        TrialApi.client.newCall(req).execute().use { resp ->
            val json = runCatching { JSONObject(resp.body?.string().orEmpty()) }.getOrNull()
                ?: return@withContext TrialApi.Result(false, "", 0L, "", "", "server")
            // Missing fields in a successful reply default to empty strings and 0, so ok=true does
            // not guarantee a non-empty config.
            if (resp.isSuccessful && json.optBoolean("ok", false)) {
                TrialApi.Result(
                    ok = true,
                    config = json.optString("config", ""),
                    expiresAt = json.optLong("expiresAt", 0L),
                    name = json.optString("name", ""),
                    plan = json.optString("plan", ""),
                    error = "",
                )
            } else {
                // An error sent by the server takes priority, and http_<status> is used only when
                // the body has none.
                TrialApi.Result(false, "", 0L, "", "", json.optString("error", "http_${resp.code}"))
            }
        }
    } catch (e: Exception) {
        TrialApi.Result(false, "", 0L, "", "", "network")
    }
}
