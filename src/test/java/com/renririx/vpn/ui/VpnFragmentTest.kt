/*
 * The logo of the VPN tab connects through the tunnel stand-in and disconnects again; without
 * a config it opens profile creation, and an expired 24 h trial gets the dialog instead of a
 * connection.
 */
package com.renririx.vpn.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.config
import com.renririx.vpn.idleUntil
import com.renririx.vpn.vpn.VpnStatusService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnFragmentTest {

    private val app get() = App.instance

    /**
     * The tests look up the logo and status views right after setup, with no tab selected.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun logoConnectsAndDisconnects() {
        // The user has given the VPN consent.
        ShadowVpnService.setPrepareResult(null)
        // A saved config makes the logo connect instead of opening profile creation.
        app.protection.lastConfig = config()
        val activity = startMain()
        val logo = activity.findViewById<View>(R.id.logoToggle)
        val status = activity.findViewById<TextView>(R.id.textStatus)

        logo.performClick()
        // Connecting is asynchronous; the looper runs until the status text reads connected.
        idleUntil { status.text == activity.getString(R.string.status_connected) }
        assertTrue(app.vpn.isUp())
        assertEquals(activity.getString(R.string.status_connected), status.text.toString())
        // Connecting also starts VpnStatusService.
        assertEquals(VpnStatusService::class.java.name, shadowOf(app).nextStartedService?.component?.className)

        // A second click on the logo disconnects, and userStopped records the stop as the user's
        // own.
        logo.performClick()
        idleUntil { status.text == activity.getString(R.string.status_disconnected) }
        assertFalse(app.vpn.isUp())
        assertTrue(app.protection.userStopped)
    }

    @Test
    fun withoutConfigLogoOpensCreateProfile() {
        // No config has been saved here, so the logo click goes to CreateProfileActivity instead
        // of connecting.
        val activity = startMain()
        activity.findViewById<View>(R.id.logoToggle).performClick()
        assertEquals(CreateProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun expiredTrialGetsDialogAndNoConnection() {
        // Plan H with an expiryEpoch 60_000 ms, one minute, in the past is an expired trial.
        app.protection.apply {
            lastConfig = config()
            planCode = "H"
            expiryEpoch = System.currentTimeMillis() - 60_000
        }
        val activity = startMain()
        activity.findViewById<View>(R.id.logoToggle).performClick()
        // The main looper is run so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The tunnel stays down: the dialog replaces the connect.
        assertFalse(app.vpn.isUp())
    }
}
