/*
 * Builds a list of labelled, status-graded diagnostic rows for the VPN connection and turns them
 * into a shareable text report. run reads tunnel state, handshake time and traffic counters from
 * app.vpn. It takes Endpoint, MTU and Address from the stored config text and plan and settings
 * from app.protection. It then makes live probes on the IO dispatcher: three HTTPS fetches of the
 * Cloudflare trace page and one DNS lookup. report takes the rows run returned and adds a header,
 * the active profile name and a version line.
 */
package com.renririx.vpn.ui

import com.renririx.vpn.App
import com.renririx.vpn.BuildConfig
import com.renririx.vpn.R
import com.renririx.vpn.data.PlanInfo
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object DiagEngine {

    enum class Status { OK, WARN, FAIL, INFO }
    data class Row(val label: String, val value: String, val status: Status)

    /**
     * One client is shared by all probes, and each trace attempt can wait up to these limits
     * before it counts as a failed attempt.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    /**
     * Rows are added in a fixed order that report repeats. The probes run one after another, so
     * this can take several seconds and must be called from a coroutine.
     */
    suspend fun run(app: App): List<Row> = withContext(Dispatchers.IO) {
        val rows = mutableListOf<Row>()
        val connected = app.vpn.isUp()
        val prefs = app.protection
        val cfg = prefs.lastConfig

        rows.add(Row(app.getString(R.string.diag_tunnel),
            app.getString(if (connected) R.string.status_connected else R.string.status_disconnected),
            if (connected) Status.OK else Status.FAIL))

        val st = app.vpn.diagStats()
        if (st != null && st.handshakeEpochMillis > 0L) {
            // Age is in whole seconds. A handshake 45 s ago gives OK, 120 s gives WARN and 200 s
            // gives FAIL. A zero or missing handshake time goes to the else branch instead.
            val age = (System.currentTimeMillis() - st.handshakeEpochMillis) / 1000
            val s = if (age < 60) Status.OK else if (age < 180) Status.WARN else Status.FAIL
            rows.add(Row(app.getString(R.string.diag_handshake),
                app.getString(R.string.diag_handshake_age, age), s))
        } else {
            // Without a handshake, a tunnel that is up is only a warning, but a tunnel that is
            // down is a failure.
            rows.add(Row(app.getString(R.string.diag_handshake),
                app.getString(R.string.diag_no_handshake),
                if (connected) Status.WARN else Status.FAIL))
        }

        /**
         * Missing keys or an empty config show a dash rather than an empty value.
         */
        rows.add(Row(app.getString(R.string.diag_server), parseLine(cfg, "Endpoint").ifBlank { "—" }, Status.INFO))
        rows.add(Row(app.getString(R.string.diag_mtu), parseLine(cfg, "MTU").ifBlank { "—" }, Status.INFO))

        /**
         * The traffic row appears whenever stats exist, even if no handshake has happened yet.
         */
        st?.let {
            rows.add(Row(app.getString(R.string.diag_data),
                "↓ ${formatData(it.rx)}  ·  ↑ ${formatData(it.tx)}", Status.INFO))
        }
        if (!connected) {
            rows.add(Row(app.getString(R.string.diag_note),
                app.getString(R.string.diag_connect_first), Status.WARN))
        }

        /**
         * This runs even when the tunnel is down, so the IP it reports may then be the device's
         * own.
         */
        val webResult = webCheck()

        /**
         * body is non-null only if at least one of the three requests succeeded, so the average
         * and loss values below always come from real timings.
         */
        webResult.body?.let { body ->
            val ip = traceValue(body, "ip")
            val loc = traceValue(body, "loc")
            rows.add(Row(app.getString(R.string.diag_ip),
                (ip ?: "—") + (if (!loc.isNullOrBlank()) "  ·  $loc" else ""), Status.OK))
            // 3 szondás átlagos HTTPS RTT — a csomagveszteség is kiderül (failed > 0)
            val s = if (webResult.avgMs < 300) Status.OK else if (webResult.avgMs < 800) Status.WARN else Status.FAIL
            rows.add(Row(app.getString(R.string.diag_latency),
                app.getString(R.string.diag_latency_ms, webResult.avgMs), s))
            rows.add(Row(app.getString(R.string.diag_loss),
                app.getString(R.string.diag_loss_value, webResult.failed, webResult.total),
                if (webResult.failed == 0) Status.OK else Status.WARN))
            // IPv6: van-e v6-os cím a konfigban, és v6-os formátumú-e a publikus IP
            val hasV6 = parseLine(cfg, "Address").contains(":")
            val ipIsV6 = ip?.contains(":") == true
            rows.add(Row(app.getString(R.string.diag_ipv6),
                app.getString(R.string.diag_ipv6_value, yesNo(app, hasV6), yesNo(app, ipIsV6)), Status.INFO))
        } ?: run {
            rows.add(Row(app.getString(R.string.diag_ip), app.getString(R.string.diag_no_web), Status.FAIL))
            rows.add(Row(app.getString(R.string.diag_latency), "—", Status.FAIL))
        }

        val (dnsOk, dnsMs) = dnsCheck()
        rows.add(Row(app.getString(R.string.diag_dns),
            if (dnsOk) app.getString(R.string.diag_dns_ok, dnsMs) else app.getString(R.string.diag_dns_fail),
            if (dnsOk) Status.OK else Status.FAIL))

        rows.add(Row(app.getString(R.string.diag_obfs),
            app.getString(if (prefs.obfuscation) R.string.obfs_client_on else R.string.obfs_client_off),
            Status.INFO))

        // Csomag + hátralévő napok
        if (PlanInfo.isValid(prefs.planCode) && (prefs.startEpoch != 0L || prefs.expiryEpoch != 0L)) {
            // Reached only with a valid plan code and at least one nonzero epoch. A result of zero
            // or fewer days is marked FAIL.
            val days = PlanInfo.daysLeft(
                PlanInfo.expiryOf(prefs.startEpoch, prefs.planCode, prefs.expiryEpoch))
            rows.add(Row(app.getString(R.string.diag_plan),
                "${PlanInfo.label(prefs.planCode)} · ${app.getString(R.string.diag_plan_days, days)}",
                if (days > 0) Status.OK else Status.FAIL))
        } else {
            rows.add(Row(app.getString(R.string.diag_plan), app.getString(R.string.diag_no_data), Status.INFO))
        }

        rows
    }

    /** Megosztható szöveges jelentés — NINCS benne kulcs/PSK. */
    fun report(app: App, rows: List<Row>): String = buildString {
        append(app.getString(R.string.diag_report_header)).append('\n')
        append(app.getString(R.string.diag_profile, app.profiles.nameOf(app.profiles.activeId()))).append('\n')
        rows.forEach { append(it.label).append(": ").append(it.value).append('\n') }
        append(app.getString(R.string.version_label)).append(": ${BuildConfig.VERSION_NAME}")
    }

    private data class WebResult(val body: String?, val avgMs: Long, val failed: Int, val total: Int)

    // Cloudflare trace, háromszor — a riport IP-je + átlagos HTTPS RTT (pillanatkép)
    private fun webCheck(): WebResult {
        var body: String? = null
        var sum = 0L
        var n = 0
        val total = 3
        /**
         * Only successful responses add to sum and n, while exceptions and non-2xx replies count
         * as failed. The time is taken before the body is read. For example, successes of 120 ms
         * and 180 ms plus one timeout give avg 150, failed 1, total 3.
         */
        repeat(total) {
            val t0 = System.currentTimeMillis()
            try {
                http.newCall(Request.Builder().url("https://www.cloudflare.com/cdn-cgi/trace")
                    .header("Cache-Control", "no-cache")
                    .get().build()).execute().use {
                    val elapsed = System.currentTimeMillis() - t0
                    if (it.isSuccessful) {
                        val b = it.body?.string().orEmpty()
                        // The body of the first successful response is the one kept for the IP and
                        // location.
                        if (body == null) body = b
                        sum += elapsed
                        n++
                    }
                }
            } catch (_: Exception) {}
        }
        /**
         * Integer division truncates, and with no successes the average is 0.
         */
        val avg = if (n > 0) sum / n else 0L
        return WebResult(body, avg, total - n, total)
    }

    /**
     * Matches an exact, case-sensitive "key=" prefix on a trimmed line. The first match wins, and
     * it returns null when no line matches.
     */
    private fun traceValue(body: String, key: String): String? =
        body.lineSequence().map { it.trim() }
            .firstOrNull { it.startsWith("$key=") }
            ?.substringAfter("=")?.trim()

    /**
     * Times a single name resolution. A failed lookup reports 0 ms.
     */
    private fun dnsCheck(): Pair<Boolean, Long> {
        val t0 = System.currentTimeMillis()
        return try {
            InetAddress.getByName("www.cloudflare.com")
            true to (System.currentTimeMillis() - t0)
        } catch (_: Exception) { false to 0L }
    }

    /**
     * The key is matched as a case-insensitive prefix, so it also matches longer keys that begin
     * with it, and the first such line wins.
     */
    private fun parseLine(cfg: String?, key: String): String {
        if (cfg.isNullOrBlank()) return ""
        return cfg.lineSequence()
            .map { it.trim() }
            .firstOrNull { it.startsWith(key, true) && it.contains("=") }
            ?.substringAfter("=")?.trim() ?: ""
    }

    private fun yesNo(app: App, v: Boolean): String = app.getString(if (v) R.string.diag_yes else R.string.diag_no)

    /**
     * Uses decimal units and clamps negatives to zero. 1_500_000 gives "1.5 MB" and 999 gives "999
     * B". The decimal separator follows the default locale.
     */
    private fun formatData(b: Long): String {
        val x = b.coerceAtLeast(0)
        return when {
            x >= 1_000_000_000L -> "%.2f GB".format(x / 1e9)
            x >= 1_000_000L -> "%.1f MB".format(x / 1e6)
            x >= 1_000L -> "%.0f KB".format(x / 1e3)
            else -> "$x B"
        }
    }
}
