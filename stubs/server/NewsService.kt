/*
 * Stand-in for the news service at news.vpn-provider.example, which can't be had here. GET /news
 * answers the list NewsApi reads, built from news.json beside this file: newest first, each date
 * turned into epoch milliseconds (local midnight), with the item's link and its image URL as
 * written there (relative or absolute). GET /img/<file> serves the images from news-img/, and
 * GET /n/<slug> the page an item's link opens.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object NewsService {

    fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val items = JSONObject(File(StubServer.dir, "news.json").readText()).getJSONArray("news")
            .let { arr -> (0 until arr.length()).map { arr.getJSONObject(it) } }
        when {
            ex.requestMethod != "GET" -> ex.sendText(405, "Method Not Allowed\n")
            path == "/news" -> ex.sendJson(200, list(items))
            path.startsWith("/img/") -> {
                val f = File(File(StubServer.dir, "news-img"), path.removePrefix("/img/"))
                // Only plain file names inside news-img are served.
                if (f.name != path.removePrefix("/img/") || !f.isFile) ex.sendText(404, "Not Found\n")
                else ex.send(200, "image/png", f.readBytes())
            }
            path.startsWith("/n/") -> {
                val item = items.firstOrNull { it.optString("slug") == path.removePrefix("/n/") }
                if (item == null) ex.sendText(404, "Not Found\n")
                else ex.send(200, "text/html; charset=utf-8",
                    "<html><body><h1>${item.optString("title")}</h1><p>${item.optString("body")}</p></body></html>".toByteArray())
            }
            else -> ex.sendText(404, "Not Found\n")
        }
    }

    private fun list(items: List<JSONObject>): JSONArray {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val out = JSONArray()
        items.map { it to (runCatching { day.parse(it.optString("date"))!!.time }.getOrNull() ?: 0L) }
            .sortedByDescending { it.second }
            .forEach { (o, createdAt) ->
                out.put(JSONObject().put("title", o.optString("title")).put("body", o.optString("body"))
                    .put("createdAt", createdAt).put("linkUrl", o.optString("link"))
                    .put("imageUrl", o.optString("image")))
            }
        return out
    }
}
