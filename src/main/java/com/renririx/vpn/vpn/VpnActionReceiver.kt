/*
 * Handles the disconnect broadcast. In the app scope it stops the tunnel, stops the status service
 * and asks the quick settings tile to refresh its state.
 */
package com.renririx.vpn.vpn

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.quicksettings.TileService
import com.renririx.vpn.App
import kotlinx.coroutines.launch

class VpnActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_DISCONNECT) return
        val app = App.instance
        app.scope.launch {
            // Wrapped in runCatching so that a failing disconnect still lets the status service
            // stop and the tile refresh.
            runCatching { app.vpn.disconnect() }
            VpnStatusService.stop(app)
            runCatching {
                TileService.requestListeningState(
                    app, ComponentName(app, VpnTileService::class.java)
                )
            }
        }
    }

    companion object {
        const val ACTION_DISCONNECT = "com.renririx.vpn.DISCONNECT"
    }
}
