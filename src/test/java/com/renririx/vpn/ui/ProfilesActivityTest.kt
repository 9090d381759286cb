/*
 * Switching to another profile stops the running tunnel first, and deleting a profile after
 * confirming takes it out of the store and the list.
 */
package com.renririx.vpn.ui

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.config
import com.renririx.vpn.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ProfilesActivityTest {

    /**
     * A getter, so each test reads App.instance as it is at the moment of use.
     */
    private val app get() = App.instance

    /** Two configured profiles, Ana (active) and Beto; returns their ids. */
    private fun twoProfiles(): Pair<String, String> {
        // Profiles are added Ana then Beto, and both tests take the list row at index 1 to be
        // Beto's.
        val ana = app.profiles.add("Ana")
        val beto = app.profiles.add("Beto")
        // Both profiles get a saved config, so either one can be connected or switched to.
        app.profiles.prefsFor(ana).lastConfig = config()
        app.profiles.prefsFor(beto).lastConfig = config()
        app.profiles.setActive(ana)
        return ana to beto
    }

    @Test
    fun switchingStopsTheTunnelFirst() {
        val (ana, beto) = twoProfiles()
        // With a null prepare result, VpnService.prepare reports consent as already given, so
        // connect needs no consent screen.
        ShadowVpnService.setPrepareResult(null)
        // The tunnel is brought up for Ana before the screen opens, so the isUp check after the
        // switch shows that the switch took it down.
        runBlocking { app.vpn.connect(app.profiles.prefsFor(ana).lastConfig!!, "Ana", true) }
        val activity = Robolectric.buildActivity(ProfilesActivity::class.java).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.listProfiles)
        assertEquals(2, list.childCount)

        // Clicking Beto's row asks for the switch from the running Ana profile.
        list.getChildAt(1).performClick()
        // The switch finishes asynchronously, so the looper is run until Beto is active.
        idleUntil { app.profiles.activeId() == beto }
        assertEquals(beto, app.profiles.activeId())
        assertFalse(app.vpn.isUp())
    }

    @Test
    fun deleteAfterConfirmRemovesProfile() {
        val (_, beto) = twoProfiles()
        val activity = Robolectric.buildActivity(ProfilesActivity::class.java).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.listProfiles)
        // The third child of Beto's row holds its action buttons, and the delete button is picked
        // by its label rather than its position.
        val actions = (list.getChildAt(1) as ViewGroup).getChildAt(2) as ViewGroup
        val delete = (0 until actions.childCount).map { actions.getChildAt(it) as Button }
            .single { it.text == activity.getString(R.string.profile_delete) }

        delete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The list is rebuilt after the delete, so the test waits for one row to remain.
        idleUntil { list.childCount == 1 }
        assertFalse(app.profiles.list().any { it.id == beto })
        assertEquals(1, list.childCount)
    }
}
