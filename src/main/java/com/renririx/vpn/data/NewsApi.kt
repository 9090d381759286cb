/*
 * Reads the news list from the news service named by RemoteConfig.newsUrl. The list lives at
 * GET <newsUrl>/news and is a JSON array of objects with the fields title, body, createdAt (epoch
 * milliseconds), linkUrl and imageUrl (absolute, or relative to newsUrl). Missing fields fall
 * back to empty or 0. Any failure (network, non-2xx reply, bad JSON) gives an empty list, which
 * NewsFragment shows as its empty state.
 */
package com.renririx.vpn.data

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

/** Noticias del servicio de noticias. */
object NewsApi {

    /**
     * createdAt is in milliseconds; 0 means no date is shown. linkUrl and imageUrl are "" when
     * the item has none.
     */
    data class News(
        val title: String,
        val body: String,
        val createdAt: Long,
        val linkUrl: String,
        val imageUrl: String,
    )

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    suspend fun list(newsUrl: String): List<News> = withContext(Dispatchers.IO) {
        try {
            // "https://news.example/" and "https://news.example" both give ".../news".
            val url = newsUrl.trimEnd('/') + "/news"
            val req = Request.Builder().url(url).header("Cache-Control", "no-cache").get().build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext emptyList()
                val arr = JSONArray(resp.body?.string().orEmpty())
                // Entries that are not objects are skipped.
                (0 until arr.length()).mapNotNull { i ->
                    arr.optJSONObject(i)?.let { o ->
                        News(
                            title = o.optString("title", ""),
                            body = o.optString("body", ""),
                            createdAt = o.optLong("createdAt", 0L),
                            linkUrl = o.optString("linkUrl", ""),
                            imageUrl = o.optString("imageUrl", ""),
                        )
                    }
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }
}
