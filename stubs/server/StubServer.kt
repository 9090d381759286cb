/*
 * Stand-in for the app's outside services, which can't be had here. StubServer is one JDK-only
 * HTTPS server on 127.0.0.1:443 that routes each request on its Host header to the service the app
 * meant: the provider's version file and account API (AccountService), the news service
 * (NewsService), and the public address lookups and Cloudflare's trace page (LookupServices). The
 * names reach 127.0.0.1 through the hosts file beside this file; the certificate comes from the
 * PKCS12 key store named by -Dstub.keystore with the password -Dstub.password. Its data files
 * (version.json, news.json, news-img/) are read from -Dstub.dir, by default stubs/server.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

object StubServer {

    /**
     * Set once this class loader has bound the port; a server bound by another class loader (a
     * second Robolectric sandbox) is not seen here, and start() finds the port taken instead.
     */
    @Volatile private var server: HttpsServer? = null

    /** Folder of the data files. */
    val dir: File get() = File(System.getProperty("stub.dir", "stubs/server"))

    /**
     * Starts the server once. When 443 is already bound, by an earlier start in this JVM or in
     * another class loader, the server is taken as running and nothing more is done.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null) return
        val pass = System.getProperty("stub.password", "").toCharArray()
        val ks = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("stub.keystore")).use { ks.load(it, pass) }
        // The JDK's own TLS provider is named, as Robolectric puts Conscrypt first.
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(ks, pass) }
        val tls = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
        val s = try {
            HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 50)
        } catch (_: BindException) {
            return
        }
        s.httpsConfigurator = HttpsConfigurator(tls)
        s.createContext("/") { route(it) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.start()
        server = s
        log("escuchando en https://127.0.0.1:443")
    }

    /** Runs the server on its own until the process is stopped. */
    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Thread.currentThread().join()
    }

    private fun route(ex: HttpExchange) {
        try {
            when (val host = ex.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').lowercase()) {
                "vpn-provider.example" -> AccountService.handle(ex)
                "news.vpn-provider.example" -> NewsService.handle(ex)
                "ipinfo.io", "api.ipify.org", "ifconfig.me", "icanhazip.com", "www.cloudflare.com" ->
                    LookupServices.handle(host, ex)
                else -> ex.sendText(421, "Misdirected Request\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { ex.sendJson(500, JSONObject().put("ok", false).put("error", "server")) }
        } finally {
            ex.close()
        }
    }
}

/** One line in the server's log (stdout). */
internal fun log(msg: String) = println("[stub-server] $msg")

internal fun HttpExchange.send(status: Int, type: String, bytes: ByteArray) {
    responseHeaders.set("Content-Type", type)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) }
}

internal fun HttpExchange.sendText(status: Int, text: String) =
    send(status, "text/plain; charset=utf-8", text.toByteArray())

internal fun HttpExchange.sendJson(status: Int, json: Any) =
    send(status, "application/json; charset=utf-8", json.toString().toByteArray())

/** The request body as JSON; an empty or malformed body gives an empty object. */
internal fun HttpExchange.bodyJson(): JSONObject =
    runCatching { JSONObject(requestBody.readBytes().toString(Charsets.UTF_8)) }.getOrDefault(JSONObject())

/** The query string's parameters, decoded. */
internal fun HttpExchange.query(): Map<String, String> =
    requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

/** The caller's address as this server sees it. */
internal fun HttpExchange.clientIp(): String = remoteAddress.address.hostAddress
