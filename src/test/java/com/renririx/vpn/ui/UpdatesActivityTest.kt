/*
 * The updates screen shows the installed version and the history newest first, and, as the
 * stand-in server's version.json names a newer versionCode than this build, the update card whose
 * button opens the download page.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renririx.vpn.BuildConfig
import com.renririx.vpn.R
import com.renririx.vpn.data.RemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdatesActivityTest {

    @Test
    fun historyAndUpdateCard() {
        // The remote version info is loaded first, because the update card is only expected when
        // its versionCode is above this build's.
        val conf = runBlocking { RemoteConfig.load() }
        assertTrue(conf.versionCode > BuildConfig.VERSION_CODE)
        val activity = Robolectric.buildActivity(UpdatesActivity::class.java).setup().get()
        // The screen loads asynchronously; running the main looper lets the history and the card
        // be filled before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.updates_current) + ": 1.21.0",
            activity.findViewById<TextView>(R.id.textCurrentVersion).text.toString())
        // Row 0 of the history is the newest entry, and its first child is the title text.
        val newest = (activity.findViewById<LinearLayout>(R.id.listHistory).getChildAt(0) as ViewGroup)
            .getChildAt(0) as TextView
        // The newest entry is the installed version, so it carries the current badge.
        assertEquals("1.21.0 · " + activity.getString(R.string.updates_current_badge), newest.text.toString())

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardUpdateAvailable).visibility)
        // The card's body ends with the remote versionName.
        assertTrue(activity.findViewById<TextView>(R.id.textUpdateAvailBody).text.endsWith(conf.versionName))
        // The download button starts an ACTION_VIEW intent whose data is the remote downloadUrl.
        activity.findViewById<View>(R.id.btnUpdateDownload).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(conf.downloadUrl, open.dataString)
    }
}
