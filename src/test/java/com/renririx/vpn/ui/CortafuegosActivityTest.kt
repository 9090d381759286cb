/*
 * The firewall switch stores firewallEnabled and shows the apps card, which lists the other
 * launchable apps (not this one); an app's switch puts it into blockedPackages; the kill-switch
 * line reports the backend's state, off on this host.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.materialswitch.MaterialSwitch
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CortafuegosActivityTest {

    /**
     * Read through App.instance each time, the application Robolectric creates for this test.
     */
    private val app get() = App.instance

    /** Makes a launchable app "Chat" visible to the package manager, beside this app. */
    private fun installChat() {
        // Both entries answer the same launcher intent, so a query for launchable apps returns
        // two.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // This app's own package is registered as well, so the test can check that the list leaves
        // it out.
        listOf("org.example.chat" to "Chat", app.packageName to "VPN111").forEach { (pkg, label) ->
            shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
                nonLocalizedLabel = label
                activityInfo = ActivityInfo().apply {
                    packageName = pkg
                    name = "$pkg.Main"
                    applicationInfo = ApplicationInfo().apply { packageName = pkg }
                }
            })
        }
    }

    @Test
    fun firewallAppsAndKillStatus() {
        installChat()
        val activity = Robolectric.buildActivity(CortafuegosActivity::class.java).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.listApps)
        // The app list and the kill-switch line are filled asynchronously; the test waits until
        // both have content before clicking.
        idleUntil { list.childCount > 0 && activity.findViewById<TextView>(R.id.textKillStatus).text.isNotEmpty() }

        // Turning the firewall on stores the flag and makes the apps card visible.
        activity.findViewById<MaterialSwitch>(R.id.switchFirewall).performClick()
        assertTrue(app.protection.firewallEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardApps).visibility)

        // Only Chat remains, since this app's own entry is filtered out of the list.
        assertEquals(1, list.childCount)
        // Each row holds the app label as its first child and the block switch as its second.
        val row = list.getChildAt(0) as ViewGroup
        assertEquals("Chat", (row.getChildAt(0) as TextView).text.toString())
        // Clicking Chat's switch adds its package; the set must hold exactly that one package.
        row.getChildAt(1).performClick()
        assertEquals(setOf("org.example.chat"), app.protection.blockedPackages)

        assertEquals(activity.getString(R.string.kill_status_off),
            activity.findViewById<TextView>(R.id.textKillStatus).text.toString())
    }
}
