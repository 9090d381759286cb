/*
 * Watches network availability, network capability changes, screen-on and unlock events so the
 * tunnel can be restored or repaired once things settle. Every event goes through schedule, which
 * debounces onto the main looper. After the delay, check either auto-connects a tunnel that is
 * down or reconnects one that is up but whose service is no longer active. No events arrive until
 * start has been called.
 */
package com.renririx.vpn.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.renririx.vpn.App
import kotlinx.coroutines.launch

class NetworkMonitor(private val app: App) {
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null
    /**
     * Time in milliseconds of the last auto-connect attempt. Starting at 0 lets the first attempt
     * through.
     */
    private var lastAuto = 0L

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = schedule()
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = schedule()
    }

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = schedule()
    }

    fun start() {
        val req = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // If registration throws, the failure is dropped and only this event source stays silent.
        runCatching {
            cm.registerNetworkCallback(req, callback)
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        runCatching {
            ContextCompat.registerReceiver(
                app, screenReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    private fun schedule() {
        // Cancelling the queued Runnable means a burst of events yields a single check, 2 s after
        // the last one. For example, events at 0 ms and 1500 ms give one check at 3500 ms.
        pending?.let { handler.removeCallbacks(it) }
        pending = Runnable { check() }
        handler.postDelayed(pending!!, 2000)
    }

    private fun check() {
        val p = app.protection
        // With no saved config, or after an explicit user stop, network changes never bring the
        // tunnel back.
        if (p.userStopped || p.lastConfig.isNullOrBlank()) return
        app.scope.launch {
            runCatching {
                app.vpn.refreshState()
                if (!app.vpn.isUp()) {
                    if (VpnService.prepare(app) == null) {
                        val now = System.currentTimeMillis()
                        // Throttles retries. After an attempt at t=10 000, a down tunnel seen at
                        // t=35 000 is skipped, while one seen at t=40 001 is retried.
                        if (now - lastAuto > 30_000) {
                            lastAuto = now
                            app.vpn.autoConnect()
                        }
                    }
                } else {
                    // Leave a freshly connected tunnel alone for a short while.
                    val now = System.currentTimeMillis()
                    // If connectedAt was 5 000 ms ago, nothing happens. The service check only
                    // starts once 20 000 ms have passed since connecting.
                    if (now - app.vpn.connectedAt < 20_000) return@launch
                    // Reconnect when the service is no longer active.
                    val active = app.vpn.isServiceActive()
                    if (!active) app.vpn.reconnectIfUp()
                }
            }
        }
    }
}
