/*
 * Runs a foreground service that keeps an ongoing, low-priority notification on screen while the
 * tunnel is up and refreshes it every two seconds with download and upload rates and a running
 * byte total. onStartCommand posts the notification through startForeground, then starts a
 * sampling coroutine on the main thread. That loop reads counters from app.vpn, turns the change
 * between two readings into a rate, and reposts under the same ID. When isUp() turns false the
 * loop stops the service, and onDestroy cancels the scope so nothing outlives it. Callers use the
 * companion's start and stop.
 */
package com.renririx.vpn.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Servicio de PRIMER PLANO (foreground) que mantiene la notificación persistente
 * "Conectado" con velocidad/datos en vivo. Se detiene solo cuando el túnel cae.
 */
class VpnStatusService : Service() {

    private val app get() = App.instance
    private val nm by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; Dispatchers.Main runs notify
     * and stopSelf on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Kept so a repeated start command can cancel the running loop before launching another.
     */
    private var samplingJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        createChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notif = buildNotification(getString(R.string.notif_connected))
        // API 34 and up takes the foreground service type as a third argument; lower levels use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                ID, notif,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } else {
            @Suppress("DEPRECATION")
            startForeground(ID, notif)
        }
        startSampling()
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return START_NOT_STICKY
    }

    private fun startSampling() {
        // Without this cancel, every extra start command would add another loop posting to the
        // same notification.
        samplingJob?.cancel()
        samplingJob = scope.launch {
            var lastRx = 0L
            var lastTx = 0L
            var lastTs = 0L
            while (isActive) {
                // The wait comes first, so the first check runs two seconds after start.
                delay(2000)
                if (!app.vpn.isUp()) {
                    stopSelf()
                    return@launch
                }
                // A null sample skips this tick and keeps the previous baseline.
                val s = app.vpn.traffic() ?: continue
                val now = System.currentTimeMillis()
                // Si el contador vuelve a bajar, reiniciamos la línea base
                // sin generar un pico de velocidad falso.
                if (s.rx < lastRx || s.tx < lastTx) {
                    lastRx = s.rx; lastTx = s.tx; lastTs = now
                    continue
                }
                // On the first sample lastTs is 0, so both rates are 0 and only the baseline is
                // set; later, rx rising from 1,000,000 to 1,500,000 over 2.0 s gives dRx 250,000,
                // shown as "250 KB/s".
                val dtSec = if (lastTs > 0) (now - lastTs) / 1000.0 else 0.0
                val dRx = if (dtSec > 0) ((s.rx - lastRx) / dtSec).toLong() else 0L
                val dTx = if (dtSec > 0) ((s.tx - lastTx) / dtSec).toLong() else 0L
                lastRx = s.rx; lastTx = s.tx; lastTs = now

                // Cumulative counter total, not the amount moved in this interval.
                val total = s.rx + s.tx
                val text = getString(R.string.notif_connected) +
                    "  ·  ↓ ${formatSpeed(dRx)}  ·  ↑ ${formatSpeed(dTx)}  ·  ${formatData(total)}"
                // Same ID replaces the earlier notification; setOnlyAlertOnce keeps updates
                // silent.
                nm.notify(ID, buildNotification(text))
            }
        }
    }

    private fun buildNotification(text: String): Notification {
        // Request codes 0 and 1 keep the open and disconnect PendingIntents distinct.
        val openIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val disconnectIntent = PendingIntent.getBroadcast(
            this, 1,
            Intent(this, VpnActionReceiver::class.java).setAction("com.renririx.vpn.DISCONNECT"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_vpn)
            .setContentTitle(getString(R.string.notif_title))
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(openIntent)
            .addAction(0, getString(R.string.notif_disconnect), disconnectIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    private fun createChannel() {
        // Channels exist only from API 26; below that the builder's low priority applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = NotificationChannel(
                CHANNEL, getString(R.string.notif_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            ch.setShowBadge(false)
            nm.createNotificationChannel(ch)
        }
    }

    private fun formatSpeed(bps: Long): String {
        // Negatives clamp to "0 B/s"; units are decimal, so 1,234,567 gives "1.2 MB/s" and 999
        // gives "999 B/s", formatted in the default locale.
        val v = bps.coerceAtLeast(0)
        return when {
            v >= 1_000_000 -> "%.1f MB/s".format(v / 1_000_000.0)
            v >= 1_000 -> "%.0f KB/s".format(v / 1_000.0)
            else -> "$v B/s"
        }
    }

    private fun formatData(bytes: Long): String {
        val v = bytes.coerceAtLeast(0)
        return when {
            // For example 2,500,000,000 bytes gives "2.50 GB".
            v >= 1_000_000_000 -> "%.2f GB".format(v / 1_000_000_000.0)
            v >= 1_000_000 -> "%.1f MB".format(v / 1_000_000.0)
            v >= 1_000 -> "%.0f KB".format(v / 1_000.0)
            else -> "$v B"
        }
    }

    override fun onDestroy() {
        // Ends the sampling loop so no notify runs after destruction.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Started only; binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHANNEL = "vpn_status"
        private const val ID = 1001

        fun start(context: Context) {
            val i = Intent(context, VpnStatusService::class.java)
            // Any exception from starting is discarded, so callers get no result.
            runCatching {
                // From API 26 the service must call startForeground soon after this, which
                // onStartCommand does first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(i)
                else context.startService(i)
            }
        }

        fun stop(context: Context) {
            runCatching {
                context.stopService(Intent(context, VpnStatusService::class.java))
            }
        }
    }
}
