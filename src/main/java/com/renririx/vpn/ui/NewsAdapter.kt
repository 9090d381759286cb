/*
 * Shows news items in a RecyclerView, each with a title, a body, a date formatted in Spanish, an
 * optional link button and an optional image. The host calls submit with the list and a base URL.
 * Binding resolves relative image paths against that base and starts each download on a two-thread
 * pool. Decoded bitmaps are posted back to the main thread and applied only if the image view's
 * tag still equals the requested URL, so a recycled row does not show another row's picture.
 */
package com.renririx.vpn.ui

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renririx.vpn.R
import com.renririx.vpn.data.NewsApi
import com.renririx.vpn.databinding.ItemNewsBinding
import okhttp3.OkHttpClient
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Panel de noticias: botón "ENLACE" mostrado SOLO si item.linkUrl no está vacío.
 * Imágenes con OkHttp + BitmapFactory.
 */
class NewsAdapter(
    private val onOpen: (NewsApi.News) -> Unit,
) : RecyclerView.Adapter<NewsAdapter.VH>() {

    private val items = mutableListOf<NewsApi.News>()
    /**
     * Written by submit on the main thread and read by resolveUrl. It is stored without a trailing
     * slash, so the joins below put exactly one slash between the base and a relative path.
     */
    @Volatile private var imageBaseUrl = ""

    private val imgClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    /**
     * Two worker threads fetch images, and further downloads wait in the queue. An idle worker
     * ends after 30 s, so an adapter left behind by a recreated view holds no threads.
     */
    private val executor = ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, LinkedBlockingQueue())
        .apply { allowCoreThreadTimeOut(true) }
    private val main = Handler(Looper.getMainLooper())

    fun submit(news: List<NewsApi.News>, baseUrl: String) {
        // A base of "base/" is stored as "base".
        imageBaseUrl = baseUrl.trimEnd('/')
        items.clear()
        items.addAll(news)
        // The whole list is replaced, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    /**
     * With the base "base", both "img/a.png" and "/img/a.png" give "base/img/a.png". Anything
     * starting with "http" is used unchanged, and a blank value gives "", which hides the image.
     */
    private fun resolveUrl(raw: String): String = when {
        raw.isBlank() -> ""
        raw.startsWith("http") -> raw
        raw.startsWith("/") -> imageBaseUrl + raw
        else -> "$imageBaseUrl/$raw"
    }

    private fun loadInto(view: ImageView, url: String) {
        // The placeholder is set first so a recycled view does not keep the previous row's bitmap
        // while the download runs.
        view.setImageResource(R.drawable.news_placeholder)
        executor.execute {
            try {
                val request = Request.Builder().url(url).get().build()
                imgClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@execute
                    // A failed status or a missing body returns early and leaves the placeholder.
                    val bytes = response.body?.bytes() ?: return@execute
                    val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // Runs on the main thread. The tag check drops the result if the view was
                    // rebound to another URL in the meantime, and a null bitmap means the bytes
                    // could not be decoded.
                    main.post { if (view.tag == url && bmp != null) view.setImageBitmap(bmp) }
                }
            } catch (_: Exception) { /* placeholder sigue */ }
        }
    }

    private fun formatDate(epoch: Long): String {
        // A zero or negative timestamp shows no date. Otherwise the value is read as milliseconds,
        // as Date expects.
        if (epoch <= 0L) return ""
        val fmt = SimpleDateFormat("dd MMM yyyy", Locale("es"))
        return fmt.format(Date(epoch))
    }

    inner class VH(private val binding: ItemNewsBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: NewsApi.News) {
            binding.textNewsTitle.text = item.title
            binding.textNewsBody.text = item.body
            binding.textNewsDate.text = formatDate(item.createdAt)

            // Botón de enlace: visible solo si la noticia incluye link.
            if (item.linkUrl.isNotBlank()) {
                binding.btnNewsLink.visibility = View.VISIBLE
                binding.btnNewsLink.setOnClickListener { onOpen(item) }
            } else {
                binding.btnNewsLink.visibility = View.GONE
                // The listener is cleared on a hidden button so a recycled row cannot fire the
                // previous item's callback.
                binding.btnNewsLink.setOnClickListener(null)
            }

            val url = resolveUrl(item.imageUrl)
            if (url.isBlank()) {
                binding.imageNews.visibility = View.GONE
                // Clearing the tag makes any pending download for this view fail the tag check, so
                // its result is discarded.
                binding.imageNews.tag = null
            } else {
                binding.imageNews.visibility = View.VISIBLE
                // The tag must be set before loadInto, because the posted result is compared
                // against it.
                binding.imageNews.tag = url
                loadInto(binding.imageNews, url)
            }
        }
    }
}
