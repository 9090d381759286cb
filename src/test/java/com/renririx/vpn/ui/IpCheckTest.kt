/*
 * J5: "¿Cuál es mi IP?" on the VPN tab asks the lookup services (the stand-in server of
 * stubs/server) for the exit address. With the tunnel down and no country known for the address,
 * the dialog shows the address as unprotected, with the warning that the VPN is off.
 */
package com.renririx.vpn.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renririx.vpn.R
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class IpCheckTest {

    @Before
    fun startServer() = StubServer.start()

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun myIpDialogShowsTheExitAddress() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnMyIp).performClick()
        val end = System.currentTimeMillis() + 20_000
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.toString(), "127.0.0.1" in shown)
        assertTrue(activity.getString(R.string.ip_unprotected) in shown)
        assertTrue(activity.getString(R.string.ip_real_warning) in shown)
    }
}
