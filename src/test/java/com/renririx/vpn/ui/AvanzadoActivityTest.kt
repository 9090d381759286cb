/*
 * Turning ad-block on while the tunnel is up stores the flag and reconnects the tunnel (down,
 * then up again), so the DNS rewrite applies.
 */
package com.renririx.vpn.ui

import com.google.android.material.materialswitch.MaterialSwitch
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.config
import com.renririx.vpn.idleUntil
import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/**
 * Runs under Robolectric, so App.instance, the VPN service shadow and the activity share one
 * in-JVM application for the test.
 */
@RunWith(RobolectricTestRunner::class)
class AvanzadoActivityTest {

    private val app get() = App.instance

    @Test
    fun adblockReconnectsWhenUp() {
        // A null prepare result makes VpnService.prepare report that permission is already
        // granted, so connect brings the tunnel up without a consent dialog.
        ShadowVpnService.setPrepareResult(null)
        runBlocking { app.vpn.connect(config(), "Ana", true) }
        val states = mutableListOf<Tunnel.State>()
        // The listener is added after connect, so the list holds only the transitions caused by
        // the switch and not the first UP.
        app.vpn.addStateListener { states.add(it) }
        val activity = Robolectric.buildActivity(AvanzadoActivity::class.java).setup().get()

        activity.findViewById<MaterialSwitch>(R.id.switchAdblock).performClick()
        // The reconnect runs asynchronously; waiting for two states covers the drop and the
        // following return.
        idleUntil { states.size >= 2 }

        assertTrue(app.protection.adblockEnabled)
        assertEquals(listOf(Tunnel.State.DOWN, Tunnel.State.UP), states)
        assertTrue(app.vpn.isUp())
    }
}
