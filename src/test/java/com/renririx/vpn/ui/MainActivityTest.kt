/*
 * The main screen starts on the VPN tab; the news and profile tabs are shown while the others
 * are hidden, and the browser tab opens BrowserActivity without leaving the current tab.
 */
package com.renririx.vpn.ui

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renririx.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsShowTheirFragmentsAndBrowserOpensItsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val fm = activity.supportFragmentManager
        val vpn = fm.fragments.single { it is VpnFragment }
        assertTrue(vpn.isVisible)

        nav.selectedItemId = R.id.nav_news
        shadowOf(Looper.getMainLooper()).idle()
        val news = fm.fragments.single { it is NewsFragment }
        assertTrue(news.isVisible)
        assertTrue(vpn.isHidden)

        nav.selectedItemId = R.id.nav_browser
        assertEquals(BrowserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(R.id.nav_news, nav.selectedItemId)

        nav.selectedItemId = R.id.nav_profile
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fm.fragments.single { it is ProfileFragment }.isVisible)
        assertTrue(news.isHidden)
    }
}
