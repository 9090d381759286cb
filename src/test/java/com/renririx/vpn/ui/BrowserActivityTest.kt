/*
 * J15: on the browser's start page the + tile adds a shortcut through its dialog, and text typed
 * in the address bar that is not a URL becomes a search loaded in the active tab.
 */
package com.renririx.vpn.ui

import android.content.DialogInterface
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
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

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    @Test
    fun plusTileAddsShortcutAndAddressBarSearches() {
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val grid = activity.findViewById<ViewGroup>(R.id.gridShortcuts)
        assertEquals(1, grid.childCount)

        grid.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editName)!!.setText("Noticias")
        dialog.findViewById<EditText>(R.id.editUrl)!!.setText("news.example")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(Shortcut("Noticias", "https://news.example")), ShortcutStore(activity).all())
        assertEquals(2, grid.childCount)

        val address = activity.findViewById<EditText>(R.id.editUrl)
        address.setText("hola mundo")
        address.onEditorAction(EditorInfo.IME_ACTION_GO)
        val web = activity.findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView
        assertEquals("https://www.google.com/search?q=hola+mundo", shadowOf(web).lastLoadedUrl)
    }
}
