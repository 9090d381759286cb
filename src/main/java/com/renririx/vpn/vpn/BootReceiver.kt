/*
 * Restarts the tunnel after a device boot, a quick boot or an update of this app. It only acts
 * when auto-start is on, the user has not stopped protection, protection was active last time and
 * a saved config exists. The connect attempt runs in the app scope. The status service starts only
 * when the tunnel reports UP.
 */
package com.renririx.vpn.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.renririx.vpn.App
import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.launch

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val valid = action == Intent.ACTION_BOOT_COMPLETED ||
            action == Intent.ACTION_MY_PACKAGE_REPLACED ||
            action == ACTION_QUICKBOOT
        if (!valid) return

        val app = App.instance
        if (!app.global.autoBoot) return
        val p = app.protection
        if (p.userStopped) return
        if (!p.lastActive) return
        if (p.lastConfig.isNullOrBlank()) return

        // goAsync keeps the broadcast open past onReceive. Calling finish in the finally block
        // closes it on every exit path, including the early return when VPN consent is missing and
        // any caught exception.
        val pendingResult = goAsync()
        app.scope.launch {
            try {
                // Skip silently if VPN consent has not been granted yet
                if (VpnService.prepare(app) != null) return@launch
                val state = app.vpn.autoConnect()
                if (state == Tunnel.State.UP) VpnStatusService.start(app)
            } catch (e: Exception) {
            } finally {
                pendingResult.finish()
            }
        }
    }

    companion object {
        private const val ACTION_QUICKBOOT = "android.intent.action.QUICKBOOT_POWERON"
    }
}
