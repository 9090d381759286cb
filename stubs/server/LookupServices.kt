/*
 * Stand-in for the public lookup services the app asks for its exit address, which can't be had
 * here: ipinfo.io (/json and /<ip>/json), api.ipify.org, ifconfig.me/ip, icanhazip.com and
 * Cloudflare's trace page (www.cloudflare.com/cdn-cgi/trace). Each answers with the caller's
 * address as this server sees it. There is no location data here: ipinfo marks loopback and
 * private addresses as "bogon" as ipinfo does, and the trace gives loc=XX, Cloudflare's code for
 * an unknown country.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsExchange
import java.net.InetAddress
import org.json.JSONObject

object LookupServices {

    fun handle(host: String, ex: HttpExchange) {
        val path = ex.requestURI.path
        val ip = ex.clientIp()
        when {
            host == "ipinfo.io" && path == "/json" -> ex.sendJson(200, describe(InetAddress.getByName(ip)))
            host == "ipinfo.io" && path.matches(Regex("^/[0-9a-fA-F:.]+/json$")) -> {
                // Only an address literal is taken, so no name is ever looked up.
                val addr = runCatching { InetAddress.getByName(path.removePrefix("/").removeSuffix("/json")) }.getOrNull()
                if (addr == null) ex.sendJson(404, JSONObject().put("status", 404).put("error",
                    JSONObject().put("title", "Wrong ip").put("message", "Please provide a valid IP address")))
                else ex.sendJson(200, describe(addr))
            }
            host == "api.ipify.org" && path == "/" ->
                if (ex.query()["format"] == "json") ex.sendJson(200, JSONObject().put("ip", ip)) else ex.sendText(200, ip)
            host == "ifconfig.me" && path == "/ip" -> ex.sendText(200, ip)
            host == "icanhazip.com" && path == "/" -> ex.sendText(200, "$ip\n")
            host == "www.cloudflare.com" && path == "/cdn-cgi/trace" -> ex.sendText(200, trace(ex, ip))
            else -> ex.sendText(404, "Not Found\n")
        }
    }

    private fun describe(addr: InetAddress): JSONObject {
        val o = JSONObject().put("ip", addr.hostAddress)
        if (addr.isLoopbackAddress || addr.isSiteLocalAddress || addr.isLinkLocalAddress || addr.isAnyLocalAddress) {
            o.put("bogon", true)
        }
        return o
    }

    /** key=value lines as Cloudflare's trace gives them, from this request. */
    private fun trace(ex: HttpExchange, ip: String): String = buildString {
        append("h=").append(ex.requestHeaders.getFirst("Host").orEmpty()).append('\n')
        append("ip=").append(ip).append('\n')
        append("ts=").append("%.3f".format(java.util.Locale.US, System.currentTimeMillis() / 1000.0)).append('\n')
        append("visit_scheme=https\n")
        append("uag=").append(ex.requestHeaders.getFirst("User-Agent").orEmpty()).append('\n')
        append("http=").append(ex.protocol.lowercase()).append('\n')
        append("loc=XX\n")
        append("tls=").append((ex as? HttpsExchange)?.sslSession?.protocol.orEmpty()).append('\n')
    }
}
