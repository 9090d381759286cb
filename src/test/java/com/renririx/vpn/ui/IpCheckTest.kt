/*
 * "¿Cuál es mi IP?" on the VPN tab asks the lookup services (the stand-in server of
 * stubs/server) for the exit address. With the tunnel down and no country known for the address,
 * the dialog shows the address as unprotected, with the warning that the VPN is off.
 */
package com.renririx.vpn.ui

import android.view.View
import com.renririx.vpn.R
import com.renririx.vpn.texts
import com.renririx.vpn.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class IpCheckTest {

    @Test
    fun myIpDialogShowsTheExitAddress() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnMyIp).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.toString(), "127.0.0.1" in shown)
        assertTrue(activity.getString(R.string.ip_unprotected) in shown)
        assertTrue(activity.getString(R.string.ip_real_warning) in shown)
    }
}
