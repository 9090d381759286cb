/*
 * The crash screen shows the trace it is given, copies it to the clipboard and closes.
 */
package com.renririx.vpn.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.renririx.vpn.App
import com.renririx.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashActivityTest {

    @Test
    fun showsCopiesAndClosesTrace() {
        // The trace has a tab-indented frame line, so the check also shows the view keeps line
        // breaks and tabs as given.
        val trace = "java.lang.IllegalStateException: boom\n\tat com.renririx.vpn.App.onCreate(App.kt:1)"
        // The same intent App's crash handler builds.
        val intent = Intent(App.instance, CrashActivity::class.java).putExtra("trace", trace)
        // The activity is built with the intent, so it reads the "trace" extra while being
        // created.
        val activity = Robolectric.buildActivity(CrashActivity::class.java, intent).setup().get()
        assertEquals(trace, activity.findViewById<TextView>(R.id.textTrace).text.toString())

        activity.findViewById<View>(R.id.btnCopy).performClick()
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the whole trace as the first item of the primary clip.
        assertEquals(trace, cm.primaryClip!!.getItemAt(0).text.toString())

        activity.findViewById<View>(R.id.btnClose).performClick()
        // Close finishes the activity; isFinishing is true right after the call, before the
        // activity is destroyed.
        assertTrue(activity.isFinishing)
    }
}
