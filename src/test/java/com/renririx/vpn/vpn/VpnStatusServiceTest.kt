/*
 * After a connect the status service runs in the foreground with its ongoing notification; the
 * notification's Disconnect action goes through VpnActionReceiver (registered in the manifest),
 * which stops tunnel and service, and the service's own loop stops it once the tunnel is down.
 */
package com.renririx.vpn.vpn

import android.app.Notification
import android.os.Looper
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.config
import com.renririx.vpn.idleUntil
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
class VpnStatusServiceTest {

    private val app get() = App.instance

    @Test
    fun connectShowsOngoingNotificationWhoseDisconnectStopsTunnelAndService() {
        // The user has given the VPN consent.
        ShadowVpnService.setPrepareResult(null)
        runBlocking { app.vpn.connect(config(), "casa", true) }
        VpnStatusService.start(app)
        val started = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(VpnStatusService::class.java, started).create().startCommand(0, 1).get()

        val notif = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.notif_connected), notif.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(notif.flags and Notification.FLAG_ONGOING_EVENT != 0)

        val stop = notif.actions.single { it.title == app.getString(R.string.notif_disconnect) }
        stop.actionIntent.send()
        var stopped: String? = null
        idleUntil { stopped = shadowOf(app).nextStoppedService?.component?.className; stopped != null }
        assertFalse(app.vpn.isUp())
        assertEquals(VpnStatusService::class.java.name, stopped)

        // The running service sees the tunnel down on its next tick and stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
