/*
 * Runs an in-app browser that keeps up to eight WebView tabs in one container, showing only the
 * active one, and shows a shortcut grid instead whenever the active tab is on its blank home page.
 * Navigation state flows from the WebView callbacks into each Tab's home, url and title fields,
 * and showTab reads those fields to decide which view, URL text and progress bar to show. The tabs
 * list and the active index are shared by every method, and the list is never left empty while the
 * activity is alive. A coroutine polls the VPN state every two seconds, and the overflow menu
 * shows the result.
 */
package com.renririx.vpn.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.Shortcut
import com.renririx.vpn.data.ShortcutStore
import com.renririx.vpn.databinding.ActivityBrowserBinding
import com.google.android.material.snackbar.Snackbar
import java.net.URLEncoder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * In-app multi-tab WebView browser with a start page of editable shortcuts
 * (long-press or + to edit) and an overflow menu (go home, add to home,
 * external, tabs, close).
 */
class BrowserActivity : AppCompatActivity() {

    /**
     * The intent extra named by EXTRA_URL, when non-empty, is opened in the first tab; MAX_TABS
     * caps how many tabs newTab will create.
     */
    companion object {
        const val EXTRA_URL = "url"
        private const val MAX_TABS = 8
    }

    /**
     * Per-tab state kept next to its WebView. home is true while the tab shows the start page (the
     * WebView has about:blank loaded and is hidden); url and title feed the address bar, the tab
     * list and addToHome.
     */
    private class Tab(val webView: WebView) {
        var url: String = ""
        var title: String = ""
        var home: Boolean = true
    }

    /**
     * Assigned in onCreate before any tab exists, so every tab method needs onCreate to have run
     * first.
     */
    private lateinit var binding: ActivityBrowserBinding
    /**
     * Lazy, so the store is built on first use, after the activity has a context.
     */
    private val store by lazy { ShortcutStore(this) }

    /**
     * Tabs in display order. The index into this list is the identity used by showTab, closeTab
     * and the tab list rows.
     */
    private val tabs = ArrayList<Tab>()
    /**
     * Index of the active tab; closeTab keeps it valid when tabs are removed.
     */
    private var active = 0

    /**
     * Both getters index the list directly, so they rely on it never being empty; closeTab opens a
     * new tab whenever the last one is closed.
     */
    private val webView: WebView get() = tabs[active].webView
    private val activeTab: Tab get() = tabs[active]

    /**
     * vpnUp is the latest reading shown by the menu; wasUp is the previous poll's reading, used to
     * detect a drop.
     */
    private var vpnUp = false
    private var wasUp = false
    private var statusJob: Job? = null
    /**
     * The open dialogs are kept so that onDestroy can dismiss them.
     */
    private var menuDialog: AlertDialog? = null
    private var tabsDialog: AlertDialog? = null

    /**
     * The pending WebView file-chooser callback. It is set in onShowFileChooser and answered
     * exactly once, either here or when a newer request replaces it.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered as a field initializer, since activity-result launchers must be registered before
     * the activity starts.
     */
    private val filePicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val cb = fileCallback ?: return@registerForActivityResult
        // Cleared before delivery, so a second result cannot answer the same callback twice.
        fileCallback = null
        cb.onReceiveValue(parseFileResult(result.resultCode, result.data))
    }

    /**
     * Background colours for letter avatars, picked by shortcut index modulo the size of this
     * array.
     */
    private val palette by lazy {
        intArrayOf(
            ContextCompat.getColor(this, R.color.c111_ember),
            ContextCompat.getColor(this, R.color.c111_green),
            ContextCompat.getColor(this, R.color.c111_sky),
            ContextCompat.getColor(this, R.color.c111_amber),
            ContextCompat.getColor(this, R.color.c111_navy3)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both bars get the same navy colour so the chrome matches the browser UI.
        window.statusBarColor = ContextCompat.getColor(this, R.color.c111_navy)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.c111_navy)

        // Only the IME Go action loads the typed text; returning false for other actions lets the
        // default handling run.
        binding.editUrl.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                loadInput(binding.editUrl.text.toString())
                hideKeyboard(); true
            } else false
        }
        binding.btnMenu.setOnClickListener { showMenu() }

        // Back press steps through the tab's history first, then returns to the start page, and
        // only closes the activity when the active tab is already home.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!activeTab.home && webView.canGoBack()) webView.goBack()
                else if (!activeTab.home) showHome()
                else finish()
            }
        })

        // The first tab must exist before openUrl, because openUrl loads into activeTab.
        newTab()
        intent.getStringExtra(EXTRA_URL)?.takeIf { it.isNotEmpty() }?.let { openUrl(it) }

        // Started last, after binding exists, because the snackbar uses binding.root.
        startStatusMonitor()
    }

    /**
     * Every tab and its settings come from here. The view starts GONE so that a fresh tab shows
     * the start page until a real page finishes loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(): WebView = WebView(this).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.setSupportZoom(true)
        settings.mediaPlaybackRequiresUserGesture = false
        // These two settings let pages request new windows, which reach onCreateWindow below.
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        setBackgroundColor(Color.WHITE)
        overScrollMode = View.OVER_SCROLL_NEVER
        visibility = View.GONE

        // Cookies are accepted, including third-party ones for this view, and onPause flushes them
        // to storage.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        // Callbacks fire for every tab, so each one checks view === webView before touching the
        // shared progress bar, start page or address bar.
        webViewClient = object : WebViewClient() {
            // The decision is handed to handleUrl: true stops the WebView from loading, false lets
            // it load.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean = handleUrl(request.url.toString())

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (view === webView) binding.progress.visibility = View.VISIBLE
            }

            // This is where a tab's home flag is set from what actually loaded. about:blank marks
            // the tab as home, while any other URL records the page.
            override fun onPageFinished(view: WebView, url: String) {
                val tab = findTab(view) ?: return
                if (url == "about:blank") {
                    tab.home = true; tab.url = ""
                    // History is cleared on the blank page, so the first real page after it has no
                    // back entry and back returns to the start page.
                    view.clearHistory()
                } else {
                    tab.home = false; tab.url = url
                }
                // Background tabs only update their own state; the visible UI changes only when
                // the finished view is the active one.
                if (view === webView) {
                    binding.progress.visibility = View.GONE
                    if (tab.home) {
                        binding.startPage.visibility = View.VISIBLE
                        view.visibility = View.GONE
                        binding.editUrl.setText("")
                    } else {
                        binding.startPage.visibility = View.GONE
                        view.visibility = View.VISIBLE
                        // The address bar is not overwritten while the user is typing in it.
                        if (!binding.editUrl.hasFocus()) binding.editUrl.setText(url)
                    }
                }
                // A finished page whose URL contains this marker is also sent to an external app,
                // as in handleUrl.
                if (url.contains("disallowed_useragent")) openExternal(url)
            }

            override fun onReceivedError(
                view: WebView, request: WebResourceRequest, error: WebResourceError
            ) {
                // Subresource errors and errors in background tabs are ignored. Only the active
                // tab's main document shows the retry snackbar.
                if (!request.isForMainFrame || view !== webView) return
                Snackbar.make(binding.root, R.string.browser_load_error, Snackbar.LENGTH_LONG)
                    .setAction(R.string.browser_retry) { view.reload() }.show()
            }
        }

        webChromeClient = object : WebChromeClient() {
            // The bar hides at 100; for example, 40 shows it and 100 hides it.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (view !== webView) return
                binding.progress.progress = newProgress
                binding.progress.visibility =
                    if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            // A null title is stored as empty, so tabLabel falls back to the URL.
            override fun onReceivedTitle(view: WebView, title: String?) {
                findTab(view)?.title = title ?: ""
            }

            // Pop-up windows are opened in a new tab on their first navigation.
            override fun onCreateWindow(
                view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message
            ): Boolean {
                // A throwaway WebView handed back to the page via the transport. Its only role is
                // to catch the popup's first navigation URL.
                val popup = WebView(this@BrowserActivity)
                popup.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        v: WebView, request: WebResourceRequest
                    ): Boolean {
                        val target = request.url.toString()
                        // If newTab refuses because eight tabs are open, openUrl loads the target
                        // in the current active tab instead.
                        newTab()
                        openUrl(target)
                        // The popup is never attached to the layout and is destroyed once its URL
                        // has been handed over.
                        popup.destroy()
                        return true
                    }
                }
                // The transport carries the new view back to the opener; sendToTarget completes
                // the window creation.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = popup
                resultMsg.sendToTarget()
                return true
            }

            // Starts a system chooser for the page's file input, with multiple selection allowed.
            override fun onShowFileChooser(
                view: WebView,
                callback: ValueCallback<Array<Uri>>,
                params: FileChooserParams
            ): Boolean {
                // Any earlier callback still waiting is answered with null first, so it does not
                // stay pending.
                fileCallback?.onReceiveValue(null)
                fileCallback = callback
                val intent = params.createIntent().apply {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
                // If no activity can handle the chooser, launch throws. The callback is then
                // dropped and false is returned, so the WebView knows the chooser did not open.
                val launched = runCatching {
                    filePicker.launch(
                        Intent.createChooser(intent, getString(R.string.browser_choose_file))
                    )
                }.isSuccess
                if (!launched) fileCallback = null
                return launched
            }
        }

        // Downloads leave the WebView and go to download(), which passes them to the system
        // download manager.
        setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
            download(url, userAgent, contentDisposition, mimetype)
        }
    }

    /**
     * Matches by reference, since callbacks receive the WebView instance itself.
     */
    private fun findTab(view: WebView): Tab? = tabs.firstOrNull { it.webView === view }

    /**
     * Adds a WebView to the container, loads the blank page so the tab starts as home, and makes
     * it active. At MAX_TABS it only shows a toast.
     */
    fun newTab() {
        if (tabs.size >= MAX_TABS) {
            Toast.makeText(this, R.string.browser_tab_max, Toast.LENGTH_SHORT).show(); return
        }
        val wv = createWebView()
        binding.webContainer.addView(
            wv,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        tabs.add(Tab(wv))
        // Loading about:blank also means onPageFinished marks the tab home and clears its history.
        wv.loadUrl("about:blank")
        showTab(tabs.size - 1)
    }

    /**
     * Only the active tab, and only when it is not home, is visible and resumed; every other
     * WebView is hidden and paused so background pages stop running timers and media.
     */
    private fun showTab(index: Int) {
        if (index !in tabs.indices) return
        active = index
        tabs.forEachIndexed { i, t ->
            val show = i == index && !t.home
            t.webView.visibility = if (show) View.VISIBLE else View.GONE
            if (show) t.webView.onResume() else t.webView.onPause()
        }
        // A home tab shows the start page and rebuilds the grid, so shortcut edits made while on
        // another tab are picked up.
        if (activeTab.home) {
            binding.startPage.visibility = View.VISIBLE
            binding.editUrl.setText("")
            binding.progress.visibility = View.GONE
            rebuildGrid()
        } else {
            binding.startPage.visibility = View.GONE
            binding.editUrl.setText(activeTab.url)
        }
    }

    /**
     * Removes and destroys the tab's WebView, then keeps active pointing at a valid tab.
     */
    private fun closeTab(index: Int) {
        if (index !in tabs.indices) return
        val t = tabs.removeAt(index)
        t.webView.stopLoading()
        binding.webContainer.removeView(t.webView)
        t.webView.destroy()
        // Closing a tab before the active one shifts it down by one. For example, with active 2,
        // closing index 0 makes active 1, and the same tab stays selected.
        if (index < active) active--
        if (tabs.isEmpty()) { newTab(); return }
        // Closing the active last tab clamps to the new end. For example, with 3 tabs and active
        // 2, closing 2 leaves size 2, so tab 1 is shown.
        showTab(if (active >= tabs.size) tabs.size - 1 else active)
    }

    /**
     * The flags are set before loading, so showTab shows the start page at once without waiting
     * for onPageFinished.
     */
    private fun showHome() {
        activeTab.home = true; activeTab.url = ""
        activeTab.webView.loadUrl("about:blank")
        showTab(active)
    }

    /**
     * The tab is marked non-home and its WebView shown before loading, so the page appears while
     * it loads; onPageFinished later confirms url.
     */
    fun openUrl(url: String) {
        activeTab.home = false; activeTab.url = url
        binding.startPage.visibility = View.GONE
        activeTab.webView.visibility = View.VISIBLE
        binding.editUrl.setText(url)
        activeTab.webView.loadUrl(url)
    }

    /**
     * The grid is rebuilt from scratch on every call. Tiles capture their index, so indices stay
     * aligned with the store after edits or deletes.
     */
    private fun rebuildGrid() {
        binding.gridShortcuts.removeAllViews()
        val shortcuts = store.all()
        shortcuts.forEachIndexed { index, sc ->
            binding.gridShortcuts.addView(makeShortcutTile(index, sc))
        }
        // The add tile is shown only while fewer than 12 shortcuts exist.
        if (shortcuts.size < ShortcutStore.MAX) {
            binding.gridShortcuts.addView(makePlusTile())
        }
    }

    /**
     * Tapping a tile opens its URL in the active tab; long-pressing it offers edit or delete for
     * that store index.
     */
    private fun makeShortcutTile(index: Int, sc: Shortcut): View {
        val tile = LayoutInflater.from(this)
            .inflate(R.layout.item_shortcut, binding.gridShortcuts, false)
        val icon = tile.findViewById<ImageView>(R.id.icon)
        val label = tile.findViewById<TextView>(R.id.label)
        // The avatar colour follows the tile position, not the name.
        icon.setImageBitmap(letterAvatar(sc.name, index))
        label.text = sc.name
        tile.setOnClickListener { openUrl(sc.url) }
        tile.setOnLongClickListener { showShortcutOptions(it, index, sc); true }
        return tile
    }

    /**
     * Uses the same tile layout, with a padded plus icon. Index -1 tells showShortcutDialog to add
     * rather than update.
     */
    private fun makePlusTile(): View {
        val tile = LayoutInflater.from(this)
            .inflate(R.layout.item_shortcut, binding.gridShortcuts, false)
        val icon = tile.findViewById<ImageView>(R.id.icon)
        val label = tile.findViewById<TextView>(R.id.label)
        // The 16 dp padding is converted to pixels; at density 2.0 that gives 32 px.
        val pad = dp(16)
        icon.setBackgroundResource(R.drawable.bg_shortcut_icon)
        icon.setPadding(pad, pad, pad, pad)
        icon.setImageResource(R.drawable.ic_plus_amber)
        label.text = getString(R.string.shortcut_add)
        tile.setOnClickListener { showShortcutDialog(-1, null) }
        return tile
    }

    /**
     * Draws a 128 px rounded square filled with a palette colour, with the name's first letter in
     * white bold.
     */
    private fun letterAvatar(name: String, index: Int): Bitmap {
        val size = 128
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Index 7 with a palette of five colours picks palette[2].
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = palette[index % palette.size] }
        canvas.drawRoundRect(RectF(0f, 0f, size.toFloat(), size.toFloat()), 28f, 28f, bgPaint)
        // A blank name gives '?'; for example, " docs" gives 'D'.
        val letter = name.trim().firstOrNull()?.uppercaseChar() ?: '?'
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 64f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        val x = size / 2f
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyph is centred vertically.
        val y = size / 2f - (textPaint.ascent() + textPaint.descent()) / 2f
        canvas.drawText(letter.toString(), x, y, textPaint)
        return bmp
    }

    /**
     * Menu item ids 1 and 2 are matched in the click listener below; the listener consumes every
     * click.
     */
    private fun showShortcutOptions(anchor: View, index: Int, sc: Shortcut) {
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, 1, 0, getString(R.string.shortcut_edit))
        popup.menu.add(0, 2, 1, getString(R.string.shortcut_delete))
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> showShortcutDialog(index, sc)
                2 -> confirmDeleteShortcut(index)
            }; true
        }
        popup.show()
    }

    private fun confirmDeleteShortcut(index: Int) {
        // Deletes by grid index only after the user confirms, then rebuilds the grid so later
        // tiles get their new indices.
        AlertDialog.Builder(this)
            .setTitle(R.string.shortcut_delete)
            .setMessage(R.string.shortcut_delete_msg)
            .setPositiveButton(R.string.shortcut_delete) { _, _ ->
                store.remove(index); rebuildGrid()
            }
            .setNegativeButton(R.string.reg_cancel, null)
            .show()
    }

    /**
     * Shared add and edit dialog: index < 0 adds, anything else updates that position; sc prefills
     * the fields when editing.
     */
    private fun showShortcutDialog(index: Int, sc: Shortcut?) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_shortcut, null)
        val editName = view.findViewById<EditText>(R.id.editName)
        val editUrl = view.findViewById<EditText>(R.id.editUrl)
        sc?.let { editName.setText(it.name); editUrl.setText(it.url) }

        val dialog = AlertDialog.Builder(this)
            .setTitle(if (index < 0) R.string.shortcut_add_title else R.string.shortcut_edit_title)
            .setView(view)
            .setPositiveButton(R.string.action_save, null)
            .setNegativeButton(R.string.reg_cancel, null)
            .create()
        // The positive button's listener is replaced after show(). That keeps the dialog open when
        // input is rejected, since the builder's listener would always dismiss it.
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = editName.text.toString().trim()
            val url = editUrl.text.toString().trim()
            // Both fields are trimmed, and either one being empty blocks saving.
            if (name.isEmpty() || url.isEmpty()) {
                Toast.makeText(this, R.string.shortcut_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val fullUrl = normalizeUrl(url)
            if (index < 0) {
                // add returning false shows the shortcut limit message and leaves the dialog open.
                if (!store.add(Shortcut(name, fullUrl))) {
                    Toast.makeText(this, R.string.shortcut_max, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } else store.update(index, Shortcut(name, fullUrl))
            rebuildGrid()
            dialog.dismiss()
        }
    }

    /**
     * Any scheme other than http or https, including none, goes to the system. For example,
     * "mailto:a@b" yields scheme "mailto" and starts ACTION_VIEW; a launch failure is ignored, and
     * the WebView never loads it.
     */
    private fun handleUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase() ?: ""
        if (scheme != "http" && scheme != "https") {
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            return true
        }
        // A web URL containing this marker is opened externally instead of in the tab.
        if (url.contains("disallowed_useragent")) { openExternal(url); return true }
        return false
    }

    /**
     * Address bar input is either a URL or a search. Empty or whitespace-only input does nothing.
     */
    private fun loadInput(text: String) {
        val input = text.trim()
        if (input.isEmpty()) return
        val url = if (looksLikeUrl(input)) normalizeUrl(input)
        else "https://www.google.com/search?q=" + URLEncoder.encode(input, "UTF-8")
        openUrl(url)
    }

    /**
     * Any space means a search. Otherwise a dot or an "http" prefix means a URL, so "localhost"
     * without a dot is searched.
     */
    private fun looksLikeUrl(t: String): Boolean =
        !t.contains(" ") && (t.contains(".") || t.startsWith("http", ignoreCase = true))

    private fun normalizeUrl(t: String): String =
        if (t.startsWith("http://", ignoreCase = true) ||
            t.startsWith("https://", ignoreCase = true)) t else "https://$t"

    /**
     * Hands the file to the system download manager, which saves it under the public Downloads
     * directory with a completion notification.
     */
    private fun download(url: String, userAgent: String, contentDisposition: String, mimetype: String) {
        // The file name comes from Content-Disposition, the URL and the MIME type.
        val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // An address the download manager refuses (an in-page data or blob one) or a failed
        // enqueue shows the error toast instead of the downloading toast.
        runCatching {
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setTitle(filename)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                // The WebView's user agent and the cookies stored for the URL are sent, so the
                // download request carries the page's session.
                addRequestHeader("User-Agent", userAgent)
                CookieManager.getInstance().getCookie(url)?.let { addRequestHeader("Cookie", it) }
            }
            dm.enqueue(request)
            Toast.makeText(this, R.string.browser_downloading, Toast.LENGTH_SHORT).show()
        }
            .onFailure { Toast.makeText(this, R.string.browser_download_error, Toast.LENGTH_SHORT).show() }
    }

    // ─── Overflow menu ────────────────────────────────────────────────

    private fun showMenu() {
        val sheet = LayoutInflater.from(this).inflate(R.layout.dialog_browser_menu, null)
        val dialog = AlertDialog.Builder(this).setView(sheet).create()
        // Kept so that onDestroy can dismiss a menu that is still open.
        menuDialog = dialog
        // A transparent window with full width lets the sheet layout draw its own background edge
        // to edge.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            android.view.WindowManager.LayoutParams.MATCH_PARENT,
            android.view.WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        // The tab is captured when the menu opens, so the buttons act on that tab even if the
        // active index changes later.
        val tab = activeTab
        // The tab count is shown in the label when the menu opens.
        sheet.findViewById<TextView>(R.id.actTabs).text =
            getString(R.string.browser_tabs, tabs.size)

        val status = sheet.findViewById<TextView>(R.id.menuStatus)
        status.setText(if (vpnUp) R.string.browser_status_on else R.string.browser_status_off)
        status.setTextColor(
            ContextCompat.getColor(
                this, if (vpnUp) R.color.c111_green2 else R.color.c111_amber2
            )
        )

        val btnBack = sheet.findViewById<ImageButton>(R.id.btnBack)
        val btnForward = sheet.findViewById<ImageButton>(R.id.btnForward)
        val btnReload = sheet.findViewById<ImageButton>(R.id.btnReload)
        val btnShare = sheet.findViewById<ImageButton>(R.id.btnShare)
        // Navigation buttons are disabled and faded on the start page, and back or forward also
        // depend on the WebView's history.
        setNav(btnBack, !tab.home && tab.webView.canGoBack())
        setNav(btnForward, !tab.home && tab.webView.canGoForward())
        setNav(btnReload, !tab.home)
        setNav(btnShare, !tab.home)

        sheet.findViewById<View>(R.id.actGoHome).setOnClickListener {
            showHome(); dialog.dismiss()
        }
        sheet.findViewById<View>(R.id.actAddHome).setOnClickListener {
            addToHome(); dialog.dismiss()
        }
        sheet.findViewById<View>(R.id.actExternal).setOnClickListener {
            // Uses the WebView's current URL rather than the cached tab.url; a null URL opens
            // nothing.
            tab.webView.url?.let { openExternal(it) }
            dialog.dismiss()
        }
        sheet.findViewById<View>(R.id.actTabs).setOnClickListener {
            dialog.dismiss(); showTabs()
        }
        sheet.findViewById<View>(R.id.actCloseTab).setOnClickListener {
            // Closes whichever tab is active when tapped, through the same index logic as the tab
            // list.
            dialog.dismiss(); closeTab(active)
        }
        sheet.findViewById<View>(R.id.actCloseBrowser).setOnClickListener {
            dialog.dismiss(); finish()
        }
        btnBack.setOnClickListener { tab.webView.goBack(); dialog.dismiss() }
        btnForward.setOnClickListener { tab.webView.goForward(); dialog.dismiss() }
        btnReload.setOnClickListener { tab.webView.reload(); dialog.dismiss() }
        btnShare.setOnClickListener { shareUrl(); dialog.dismiss() }
        sheet.findViewById<View>(R.id.btnNewTab).setOnClickListener {
            dialog.dismiss(); newTab()
        }
    }

    /**
     * Disabled buttons drop to 35% opacity.
     */
    private fun setNav(button: ImageButton, enabled: Boolean) {
        button.isEnabled = enabled
        button.alpha = if (enabled) 1f else 0.35f
    }

    /**
     * Lists every tab, with the active one in amber. Tapping a row switches to it, and its close
     * button removes it.
     */
    private fun showTabs() {
        val sheet = LayoutInflater.from(this).inflate(R.layout.dialog_tabs, null)
        val dialog = AlertDialog.Builder(this).setView(sheet).create()
        // Kept so that onDestroy can dismiss it.
        tabsDialog = dialog
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            android.view.WindowManager.LayoutParams.MATCH_PARENT,
            android.view.WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        sheet.findViewById<TextView>(R.id.tabsTitle).text =
            getString(R.string.browser_tabs_title, tabs.size)
        val list = sheet.findViewById<LinearLayout>(R.id.tabList)
        // Each row captures its index i when the list is built, which is why any close rebuilds
        // the whole dialog.
        tabs.forEachIndexed { i, t ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_tab, list, false)
            val title = row.findViewById<TextView>(R.id.tabTitle)
            title.text = tabLabel(t)
            if (i == active) {
                title.setTextColor(ContextCompat.getColor(this, R.color.c111_amber2))
            }
            row.setOnClickListener { dialog.dismiss(); showTab(i) }
            row.findViewById<View>(R.id.tabClose).setOnClickListener {
                // After closeTab the indices shift, so the dialog is dismissed and reopened with
                // fresh rows instead of reusing stale ones.
                closeTab(i)
                dialog.dismiss()
                showTabs()
            }
            list.addView(row)
        }
        sheet.findViewById<View>(R.id.btnNewTab).setOnClickListener {
            dialog.dismiss(); newTab()
        }
    }

    /**
     * Label priority: home, then the page title, then the URL.
     */
    private fun tabLabel(t: Tab): String = when {
        t.home -> getString(R.string.browser_tab_home)
        t.title.isNotBlank() -> t.title
        else -> t.url
    }

    /**
     * Saves the active page as a shortcut. It refuses on the start page or when the WebView has no
     * URL.
     */
    private fun addToHome() {
        val url = webView.url
        if (activeTab.home || url.isNullOrEmpty()) {
            Toast.makeText(this, R.string.browser_no_page, Toast.LENGTH_SHORT).show(); return
        }
        val name = activeTab.title.ifBlank { Uri.parse(url).host ?: url }
        if (store.add(Shortcut(name, url))) {
            Toast.makeText(this, R.string.browser_added_home, Toast.LENGTH_SHORT).show()
        } else Toast.makeText(this, R.string.shortcut_max, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shares the active WebView's URL as plain text; nothing happens with no URL or the blank home
     * page.
     */
    private fun shareUrl() {
        val url = webView.url ?: return
        if (url == "about:blank") return
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        runCatching {
            startActivity(Intent.createChooser(share, getString(R.string.browser_share)))
        }
    }

    /**
     * Returns null for cancel or no data. Several picks arrive as clipData, which is read first
     * since a picker may also put the first of them in data; a single pick may come as data alone.
     * For example, three selected files give a three-element array.
     */
    private fun parseFileResult(resultCode: Int, data: Intent?): Array<Uri>? {
        if (resultCode != Activity.RESULT_OK || data == null) return null
        data.clipData?.let { clip -> return Array(clip.itemCount) { clip.getItemAt(it).uri } }
        return data.data?.let { arrayOf(it) }
    }

    /**
     * Shared by the menu, handleUrl and onPageFinished. If no app can open the URL, a toast is
     * shown.
     */
    private fun openExternal(url: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .onFailure { Toast.makeText(this, R.string.browser_open_error, Toast.LENGTH_SHORT).show() }
    }

    // ─── VPN status monitor ──────────────────────────────────────────
    private fun startStatusMonitor() {
        // The starting reading seeds wasUp, so a VPN that is already down when the browser opens
        // does not show the lost snackbar.
        wasUp = App.instance.vpn.isUp()
        updateStatus()
        // Tied to lifecycleScope and also cancelled in onDestroy, so the loop stops with the
        // activity.
        statusJob = lifecycleScope.launch {
            while (isActive) {
                delay(2_000)
                val up = App.instance.vpn.isUp()
                // A snackbar appears only on an up-to-down change. Readings true, true, false give
                // one snackbar on the third poll; false, false gives none.
                if (wasUp && !up) {
                    Snackbar.make(binding.root, R.string.browser_vpn_lost, Snackbar.LENGTH_LONG).show()
                }
                wasUp = up
                updateStatus()
            }
        }
    }

    /**
     * Refreshes vpnUp, which the menu reads when it opens.
     */
    private fun updateStatus() {
        vpnUp = App.instance.vpn.isUp()
    }

    /**
     * Called after the Go action so the page is not covered by the keyboard.
     */
    private fun hideKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.editUrl.windowToken, 0)
    }

    /**
     * Truncates toward zero; for example, 16 at density 2.625 is 42.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    override fun onPause() {
        tabs.forEach { it.webView.onPause() }
        // Stored cookies are written to disk when the activity pauses.
        CookieManager.getInstance().flush()
        super.onPause()
    }
    /**
     * Applies the same rule as showTab: only the active non-home tab resumes.
     */
    override fun onResume() {
        super.onResume()
        tabs.forEachIndexed { i, t -> if (i == active && !t.home) t.webView.onResume() else t.webView.onPause() }
        updateStatus()
    }
    /**
     * Cancels polling and dismisses open dialogs, then stops, detaches and destroys every WebView
     * before the activity is torn down.
     */
    override fun onDestroy() {
        statusJob?.cancel()
        menuDialog?.dismiss()
        tabsDialog?.dismiss()
        tabs.forEach {
            it.webView.stopLoading()
            binding.webContainer.removeView(it.webView)
            it.webView.destroy()
        }
        tabs.clear()
        super.onDestroy()
    }
}
