/*
 * Stand-in for the app's outside services, which can't be had here. StubServer is one JDK-only
 * HTTPS server on 127.0.0.1:443 that routes each request on its Host header to the service the app
 * meant: the provider's version file and account API (AccountService), the news service
 * (NewsService), and the public address lookups and Cloudflare's trace page (LookupServices). The
 * names reach 127.0.0.1 through the hosts file beside this file; the certificate comes from the
 * PKCS12 key store named by -Dstub.keystore with the password -Dstub.password. Its data files
 * (version.json, news.json, news-img/) are read from -Dstub.dir, by default stubs/server.
 *
 * start() runs the server in a JVM of its own, with the same class path: the JDK's TLS server
 * can't run in a JVM where Robolectric has put Conscrypt first among the security providers. The
 * server's log is copied to this JVM's standard output, and the server ends with this JVM.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.system.exitProcess
import org.json.JSONObject

object StubServer {

    /** Folder of the data files. */
    val dir: File get() = File(System.getProperty("stub.dir", "stubs/server"))

    /**
     * Starts the server once and waits until it takes connections. When 443 is already taken, by
     * an earlier start in this JVM, another class loader or another process, the server is taken
     * as running and nothing more is done.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        if (listening()) return
        val cmd = listOf(
            File(System.getProperty("java.home"), "bin/java").path, "-Dfile.encoding=UTF-8",
            "-Dstub.keystore=" + System.getProperty("stub.keystore"),
            "-Dstub.password=" + System.getProperty("stub.password", ""),
            "-Dstub.dir=" + dir.absolutePath,
            "-cp", System.getProperty("java.class.path"), StubServer::class.java.name, "--child",
        )
        val p = ProcessBuilder(cmd).redirectErrorStream(true).start()
        Thread { p.inputStream.bufferedReader().forEachLine { println(it) } }.apply { isDaemon = true }.start()
        val end = System.currentTimeMillis() + 30_000
        while (!listening()) {
            check(p.isAlive && System.currentTimeMillis() < end) { "stand-in server did not start" }
            Thread.sleep(100)
        }
    }

    private fun listening() =
        runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", 443), 1_000) } }.isSuccess

    /**
     * Serves until the process is stopped; with --child (as start() runs it) until the starting
     * JVM closes this one's standard input, which it does when it ends.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        serve()
        if ("--child" !in args) return
        while (System.`in`.read() >= 0) { /* nothing is sent */ }
        exitProcess(0)
    }

    private fun serve() {
        val pass = System.getProperty("stub.password", "").toCharArray()
        val ks = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("stub.keystore")).use { ks.load(it, pass) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, pass) }
        val tls = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        val s = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 50)
        s.httpsConfigurator = HttpsConfigurator(tls)
        s.createContext("/") { route(it) }
        s.executor = Executors.newCachedThreadPool()
        s.start()
        log("escuchando en https://127.0.0.1:443")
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
