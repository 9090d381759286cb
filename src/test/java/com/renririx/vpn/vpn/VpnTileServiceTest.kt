/*
 * A tap on the quick settings tile connects with the saved config (starting the status
 * service) and a second tap disconnects; with no saved config, an expired 24 h trial or no VPN
 * consent the tap opens MainActivity instead.
 */
package com.renririx.vpn.vpn

import android.content.Intent
import android.os.Looper
import android.service.quicksettings.Tile
import com.renririx.vpn.App
import com.renririx.vpn.config
import com.renririx.vpn.idleUntil
import com.renririx.vpn.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnTileServiceTest {

    private val app get() = App.instance

    private fun tile() = Robolectric.buildService(VpnTileService::class.java).create().get()

    @Test
    fun tapTogglesTunnel() {
        // The user has given the VPN consent.
        ShadowVpnService.setPrepareResult(null)
        app.protection.lastConfig = config()
        val tile = tile()

        tile.onClick()
        idleUntil { tile.qsTile.state == Tile.STATE_ACTIVE }
        assertTrue(app.vpn.isUp())
        assertEquals(VpnStatusService::class.java.name, shadowOf(app).nextStartedService?.component?.className)

        tile.onClick()
        idleUntil { tile.qsTile.state == Tile.STATE_INACTIVE }
        assertFalse(app.vpn.isUp())
        assertEquals(VpnStatusService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }

    @Test
    fun opensAppWithoutConfigExpiredTrialOrConsent() {
        val p = app.protection
        val cases = listOf<() -> Unit>(
            { p.lastConfig = null },
            { p.planCode = "H"; p.expiryEpoch = System.currentTimeMillis() - 60_000 },
            { ShadowVpnService.setPrepareResult(Intent("android.net.VpnService")) },
        )
        for (case in cases) {
            p.lastConfig = config(); p.planCode = ""; p.expiryEpoch = 0L
            ShadowVpnService.setPrepareResult(null)
            case()
            tile().onClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
            assertFalse(app.vpn.isUp())
        }
    }
}
