/*
 * J18: turning ad-block on while the tunnel is up stores the flag and reconnects the tunnel (down,
 * then up again), so the DNS rewrite applies.
 */
package com.renririx.vpn.ui

import android.os.Looper
import com.google.android.material.materialswitch.MaterialSwitch
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.wireguard.android.backend.Tunnel
import com.wireguard.crypto.KeyPair
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class AvanzadoActivityTest {

    private val app get() = App.instance

    private fun config() = "[Interface]\nPrivateKey = ${KeyPair().privateKey.toBase64()}\nAddress = 10.8.0.2/32\n\n" +
        "[Peer]\nPublicKey = ${KeyPair().publicKey.toBase64()}\nAllowedIPs = 0.0.0.0/0\nEndpoint = 127.0.0.1:51820\n"

    @Test
    fun adblockReconnectsWhenUp() {
        ShadowVpnService.setPrepareResult(null)
        runBlocking { app.vpn.connect(config(), "Ana", true) }
        val states = mutableListOf<Tunnel.State>()
        app.vpn.addStateListener { states.add(it) }
        val activity = Robolectric.buildActivity(AvanzadoActivity::class.java).setup().get()

        activity.findViewById<MaterialSwitch>(R.id.switchAdblock).performClick()
        val end = System.currentTimeMillis() + 5_000
        while (states.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(app.protection.adblockEnabled)
        assertEquals(listOf(Tunnel.State.DOWN, Tunnel.State.UP), states)
        assertTrue(app.vpn.isUp())
    }
}
