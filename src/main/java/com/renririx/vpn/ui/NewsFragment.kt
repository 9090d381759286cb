/*
 * Hosts the news list. It loads the remote configuration to find the news endpoint, fetches the
 * list and hands it to NewsAdapter, showing a spinner while loading and an empty-state text when
 * the list is empty. Loading runs when the view is created, when the fragment is shown again, on
 * the refresh button and through refresh(). Every path first checks that the view binding still
 * exists.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.renririx.vpn.data.NewsApi
import com.renririx.vpn.data.RemoteConfig
import com.renririx.vpn.databinding.FragmentNewsBinding
import kotlinx.coroutines.launch

/**
 * Panel de noticias; se recarga al mostrarse y con el botón de refrescar.
 */
class NewsFragment : Fragment() {

    private var _binding: FragmentNewsBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView, which is why callers
     * check _binding first.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: NewsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentNewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the item's link is passed on, and the adapter shows the button only for non-blank
        // links.
        adapter = NewsAdapter { openLink(it.linkUrl) }
        binding.listNews.layoutManager = LinearLayoutManager(requireContext())
        binding.listNews.adapter = adapter

        binding.btnRefresh.setOnClickListener { load() }

        load()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) load()
    }

    fun refresh() {
        if (_binding != null) load()
    }

    private fun openLink(url: String) {
        if (url.isBlank()) return
        // Any failure to start the browser activity is swallowed.
        runCatching {
            startActivity(Intent(requireContext(), BrowserActivity::class.java).putExtra("url", url))
        }
    }

    private fun load() {
        if (_binding == null) return
        binding.progressNews.visibility = View.VISIBLE
        binding.textEmpty.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            // Both calls suspend. The coroutine runs in the view lifecycle scope, so it is
            // cancelled when the view is destroyed.
            val loaded = RemoteConfig.load()
            val news = NewsApi.list(loaded.newsUrl)
            // The binding is checked again after suspending, because the view may have been
            // destroyed in the meantime.
            if (_binding == null) return@launch
            binding.progressNews.visibility = View.GONE
            // newsUrl also serves as the base for relative image paths.
            adapter.submit(news, loaded.newsUrl)
            binding.textEmpty.visibility = if (news.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        // Nulling the binding releases the view hierarchy and makes the _binding checks in load
        // and refresh stop any further work.
        _binding = null
        super.onDestroyView()
    }
}
