/*
 * The news tab reads the news service named by the remote configuration (the stand-in server
 * of stubs/server) and shows its rows newest first, with date, and a link button only where the
 * item has a link; the button opens the link in BrowserActivity.
 */
package com.renririx.vpn.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renririx.vpn.R
import com.renririx.vpn.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsFragmentTest {

    @Test
    fun newsTabShowsTheServiceRows() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_news
        fun list() = activity.findViewById<RecyclerView?>(R.id.listNews)
        waitUntil { (list()?.adapter?.itemCount ?: 0) > 0 }
        val list = list()!!
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textEmpty).visibility)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mantenimiento del servidor", first.findViewById<TextView>(R.id.textNewsTitle).text.toString())
        assertTrue(first.findViewById<TextView>(R.id.textNewsDate).text.startsWith("14 "))
        assertEquals(View.GONE, first.findViewById<View>(R.id.btnNewsLink).visibility)

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnNewsLink).performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, opened.component?.className)
        assertEquals("https://news.vpn-provider.example/n/planes-2026", opened.getStringExtra("url"))
    }
}
