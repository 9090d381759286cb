/*
 * The tunnel comes back with the saved config after boot (BootReceiver, registered in the
 * manifest), when the system starts the always-on VPN (the callback App sets on GoBackend) and when
 * a network appears (NetworkMonitor); and the boot rules that keep it down. A reconnect that fails
 * leaves the tunnel to the monitor, not stopped as by the user.
 */
package com.renririx.vpn.vpn

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.renririx.vpn.App
import com.renririx.vpn.config
import com.renririx.vpn.idleUntil
import com.wireguard.android.backend.GoBackend
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ReconnectTest {

    private val app get() = App.instance

    /** What a connect with protection on leaves behind, VPN consent given. */
    private fun savedConnection() {
        ShadowVpnService.setPrepareResult(null)
        app.protection.apply { lastConfig = config(); lastName = "casa"; lastActive = true; userStopped = false }
    }

    /** A network appears; the monitor waits two quiet seconds before it checks. */
    private fun networkAppears() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        cm.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun bootReconnectsAndStartsStatusService() {
        savedConnection()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        var started: String? = null
        idleUntil { started = shadowOf(app).nextStartedService?.component?.className; started != null }
        assertTrue(app.vpn.isUp())
        assertEquals(VpnStatusService::class.java.name, started)
    }

    @Test
    fun bootLeavesTunnelDownUnlessAllRulesAllow() {
        val p = app.protection
        val cases = listOf<() -> Unit>(
            { app.global.autoBoot = false },
            { p.userStopped = true },
            { p.lastActive = false },
            { p.lastConfig = null },
            { ShadowVpnService.setPrepareResult(Intent("android.net.VpnService")) },
        )
        for (case in cases) {
            savedConnection()
            app.global.autoBoot = true
            case()
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(app.vpn.isUp())
        }
    }

    @Test
    fun alwaysOnStartReconnects() {
        savedConnection()
        val field = GoBackend::class.java.getDeclaredField("alwaysOnCallback").apply { isAccessible = true }
        (field.get(null) as GoBackend.AlwaysOnCallback).alwaysOnTriggered()
        idleUntil { app.vpn.isUp() }
        assertTrue(app.vpn.isUp())
    }

    @Test
    fun newNetworkReconnects() {
        savedConnection()
        networkAppears()
        idleUntil { app.vpn.isUp() }
        assertTrue(app.vpn.isUp())
    }

    @Test
    fun failedReconnectIsRestoredByTheMonitor() {
        savedConnection()
        runBlocking { app.vpn.connect(config(), "casa", true) }
        ShadowVpnService.setPrepareResult(Intent("android.net.VpnService"))
        runBlocking { app.vpn.reconnectIfUp() }
        assertFalse(app.vpn.isUp())
        ShadowVpnService.setPrepareResult(null)
        networkAppears()
        idleUntil { app.vpn.isUp() }
        assertTrue(app.vpn.isUp())
    }
}
