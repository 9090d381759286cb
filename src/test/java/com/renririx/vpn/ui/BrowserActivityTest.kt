/*
 * On the browser's start page the + tile adds a shortcut through its dialog, and text typed
 * in the address bar that is not a URL becomes a search loaded in the active tab. A download of an
 * in-page address shows the error toast, and every file picked for a page's file input reaches it.
 */
package com.renririx.vpn.ui

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.renririx.vpn.R
import com.renririx.vpn.data.Shortcut
import com.renririx.vpn.data.ShortcutStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    @Test
    fun plusTileAddsShortcutAndAddressBarSearches() {
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val grid = activity.findViewById<ViewGroup>(R.id.gridShortcuts)
        // On a fresh store the grid holds only the + tile, so its single child is the add button.
        assertEquals(1, grid.childCount)

        grid.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editName)!!.setText("Noticias")
        dialog.findViewById<EditText>(R.id.editUrl)!!.setText("news.example")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(Shortcut("Noticias", "https://news.example")), ShortcutStore(activity).all())
        // The grid is rebuilt after saving: one shortcut tile plus the + tile gives two children.
        assertEquals(2, grid.childCount)

        val address = activity.findViewById<EditText>(R.id.editUrl)
        // "hola mundo" has a space and no scheme, so it is not taken as an address; the space
        // becomes + in the search query.
        address.setText("hola mundo")
        address.onEditorAction(EditorInfo.IME_ACTION_GO)
        // The active tab's WebView is the first child of webContainer.
        val web = activity.findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView
        assertEquals("https://www.google.com/search?q=hola+mundo", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun inPageDownloadShowsErrorAndPickedFilesAllReachThePage() {
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val view = activity.findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView
        val web = shadowOf(view)
        // A blob: address points into the page itself and cannot be fetched as a download, so the
        // activity shows the error toast instead.
        web.downloadListener.onDownloadStart("blob:https://a.example/1", "UA", "", "text/plain", 2)
        assertEquals(activity.getString(R.string.browser_download_error), ShadowToast.getTextOfLatestToast())

        var picked: Array<Uri>? = null
        // The lambda is the page's file callback; the params ask for several files of any type,
        // and createIntent gives the picker intent the activity launches.
        web.webChromeClient.onShowFileChooser(view, { picked = it },
            object : WebChromeClient.FileChooserParams() {
                override fun getMode() = MODE_OPEN_MULTIPLE
                override fun getAcceptTypes() = arrayOf("*/*")
                override fun isCaptureEnabled() = false
                override fun getTitle() = null
                override fun getFilenameHint() = null
                override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
            })
        val uris = listOf("a", "b", "c").map { Uri.parse("content://files/$it") }
        // The result carries the first Uri in data and all three in clipData; the assertion checks
        // the page gets exactly the three, in order, with the first not repeated.
        val data = Intent().setData(uris[0])
        data.clipData = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])); addItem(ClipData.Item(uris[2])) }
        val shadow = shadowOf(activity)
        // receiveResult answers the intent the chooser launched, which completes the pending file
        // callback.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        assertEquals(uris, picked?.toList())
    }
}
