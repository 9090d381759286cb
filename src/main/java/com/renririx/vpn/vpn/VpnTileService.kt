/*
 * Provides a Quick Settings tile that toggles the VPN in one tap. Each click either disconnects a
 * running tunnel or reconnects with the saved last configuration. It starts or stops the status
 * service to match and refreshes the tile when done. When no saved config exists, the plan is past
 * expiry, or prepareVpn returns non-null, it opens the app instead.
 */
package com.renririx.vpn.vpn

import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Mosaico de Ajustes Rápidos: conecta/desconecta en un toque con la última
 * configuración usada. Si no hay una reciente (o el VPN pide su diálogo / hay
 * un plan vencido), abre la app.
 */
class VpnTileService : TileService() {

    private val app get() = App.instance

    override fun onStartListening() {
        super.onStartListening()
        updateTile()
    }

    override fun onClick() {
        super.onClick()
        // The status service is stopped even when disconnect throws, since runCatching absorbs the
        // failure.
        if (app.vpn.isUp()) {
            app.scope.launch {
                runCatching { app.vpn.disconnect() }
                VpnStatusService.stop(app)
                updateTile()
            }
            return
        }

        val prot = app.protection
        val cfg = prot.lastConfig
        // Only plan "H" with a nonzero expiry in the past, in milliseconds, counts as over the
        // limit; an expiry of 0 never does.
        val overLimit = prot.planCode == "H" && prot.expiryEpoch > 0 &&
            prot.expiryEpoch < System.currentTimeMillis()

        if (cfg.isNullOrBlank() || overLimit || app.vpn.prepareVpn() != null) {
            openApp()
            return
        }
        app.scope.launch {
            runCatching { app.vpn.connect(cfg, prot.lastName, true) }
            // The status service starts only if the tunnel is up after connect.
            if (app.vpn.isUp()) VpnStatusService.start(app)
            updateTile()
        }
    }

    private fun openApp() {
        runCatching {
            startActivityAndCollapse(
                Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    private fun updateTile() {
        // qsTile is null outside listening, so the update is skipped.
        val tile = qsTile ?: return
        tile.state = if (app.vpn.isUp()) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = getString(R.string.tile_label)
        tile.updateTile()
    }
}
