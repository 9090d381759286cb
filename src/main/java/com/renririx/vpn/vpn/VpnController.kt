/*
 * Wraps a single WireGuard tunnel on top of GoBackend. connect turns a .conf text into a Config,
 * after applyProtection has rewritten it, and raises the tunnel. Each later state change goes into
 * the volatile state field and out to every registered listener. After a successful connect, the
 * text, name and protection flag are saved in the shared protection store. reconnectIfUp and
 * autoConnect read them back from there, and disconnect marks the stop as user-initiated. The
 * statistics readers run on the IO dispatcher, use only the first peer, and return null or false
 * when the tunnel is not UP.
 */
package com.renririx.vpn.vpn

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.renririx.vpn.App
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import java.io.BufferedReader
import java.io.StringReader
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Encapsula el [GoBackend] de wireguard-android y gestiona un único túnel.
 */
class VpnController(context: Context) {

    private val appContext = context.applicationContext
    /**
     * Exposed internally so callers can read backend details directly. Every tunnel operation in
     * this class goes through this one instance.
     */
    internal val backend: GoBackend = GoBackend(appContext)

    /**
     * Read through App.instance on every access instead of being captured once, so it always
     * reflects the current protection object.
     */
    private val protection get() = App.instance.protection

    /**
     * Copy-on-write lets onStateChange iterate the list while another thread adds or removes a
     * listener.
     */
    internal val stateListeners = CopyOnWriteArrayList<(Tunnel.State) -> Unit>()

    /**
     * Replaced on every connect and never cleared by disconnect. refreshState and disconnect
     * therefore keep acting on the last tunnel object.
     */
    private var tunnel: Tunnel? = null

    /**
     * Written by connect, disconnect, refreshState and the backend's onStateChange callback, which
     * may run on different threads.
     */
    @Volatile
    var state: Tunnel.State = Tunnel.State.DOWN
        private set

    // Instante de la última conexión exitosa.
    @Volatile
    var connectedAt: Long = 0L
        private set

    fun addStateListener(listener: (Tunnel.State) -> Unit) {
        // Lambdas are compared by equality, so a duplicate is skipped only when the same instance
        // is passed again.
        if (!stateListeners.contains(listener)) stateListeners.add(listener)
    }

    fun removeStateListener(listener: (Tunnel.State) -> Unit) {
        stateListeners.remove(listener)
    }

    fun isUp(): Boolean = state == Tunnel.State.UP

    /**
     * Tráfico del túnel (bytes rx/tx acumulados del primer peer), o null si
     * no hay estadísticas.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun traffic(): Traffic? = withContext(Dispatchers.IO) {
        // Cheap guard that avoids a backend call when the tunnel is known to be down.
        if (state != Tunnel.State.UP) return@withContext null
        val t = tunnel ?: return@withContext null
        val stats = try {
            // Any failure, including a Throwable, becomes null, so callers see "no statistics" and
            // no exception reaches them.
            backend.getStatistics(t)
        } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) {
            null
        } ?: return@withContext null
        // Only the first peer is reported; traffic to any other peer is ignored.
        val key = stats.peers().firstOrNull() ?: return@withContext null
        val peer = stats.peer(key) ?: return@withContext null
        Traffic(rx = peer.rxBytes(), tx = peer.txBytes())
    }

    /**
     * Salud del túnel: está UP, las estadísticas no están obsoletas y el
     * último handshake del primer peer ocurrió hace menos de
     * [HANDSHAKE_TIMEOUT_MS].
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun isServiceActive(): Boolean = withContext(Dispatchers.IO) {
        if (state != Tunnel.State.UP) return@withContext false
        val t = tunnel ?: return@withContext false
        val stats = try {
            backend.getStatistics(t)
        } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) { null }
        // Stale statistics count as inactive even while the state is UP.
        if (stats == null || stats.isStale) return@withContext false

        val key = stats.peers().firstOrNull() ?: return@withContext false
        val peer = stats.peer(key) ?: return@withContext false

        // Sin handshake registrado -> no hay sesión criptográfica establecida.
        val handshakeMs = peer.latestHandshakeEpochMillis()
        if (handshakeMs <= 0L) return@withContext false
        // With HANDSHAKE_TIMEOUT_MS at 180,000, a handshake 179 s ago counts as active and one 181
        // s ago does not.
        System.currentTimeMillis() - handshakeMs < HANDSHAKE_TIMEOUT_MS
    }

    /**
     * Devuelve el Intent de consentimiento de VpnService si hace falta,
     * o null si ya está concedido.
     */
    fun prepareVpn(): Intent? = VpnService.prepare(appContext)

    /**
     * Parsea [configText], aplica los toggles de Protección y levanta el túnel.
     * Lanza BadConfigException si el .conf es inválido. Debe invocarse desde
     * coroutine.
     */
    suspend fun connect(configText: String, name: String, protectionActive: Boolean): Tunnel.State {
        val text = applyProtection(configText, protectionActive)
        val config = Config.parse(BufferedReader(StringReader(text)))
        // A name the backend rejects falls back to a fixed one. The original name, not safeName,
        // is what gets saved for later reconnects.
        val safeName = if (Tunnel.isNameInvalid(name)) "vpn111" else name
        // This anonymous Tunnel is the link between backend callbacks and this class: each change
        // updates state and is forwarded to every listener in order.
        val t = object : Tunnel {
            override fun getName(): String = safeName
            override fun onStateChange(newState: Tunnel.State) {
                state = newState
                stateListeners.forEach { it(newState) }
            }
        }
        // Assigned before setState, so the backend callbacks and the other readers already see
        // this tunnel while it is coming up.
        tunnel = t
        val result = withContext(Dispatchers.IO) {
            backend.setState(t, Tunnel.State.UP, config)
        }
        // Also set from the return value, in case the callback did not fire.
        state = result
        // Only a successful connect records configText, the text before protection rewriting, so
        // reconnects reapply the current toggles.
        if (result == Tunnel.State.UP) {
            connectedAt = System.currentTimeMillis()
            // record success for reconnectIfUp / autoConnect
            protection.lastConfig = configText
            protection.lastName = name
            protection.lastActive = protectionActive
            protection.userStopped = false
        }
        return result
    }

    suspend fun disconnect(): Tunnel.State {
        // With no tunnel ever created, this returns DOWN and leaves userStopped unchanged.
        val t = tunnel ?: return Tunnel.State.DOWN
        val result = withContext(Dispatchers.IO) {
            backend.setState(t, Tunnel.State.DOWN, null)
        }
        state = result
        // explicit user stop
        protection.userStopped = true
        return result
    }

    /** Re-lee el estado real del backend. */
    fun refreshState(): Tunnel.State {
        val t = tunnel
        // A synchronous backend query on the caller's thread, unlike the IO-dispatched methods.
        state = if (t != null) backend.getState(t) else Tunnel.State.DOWN
        return state
    }

    /** Si el túnel está activo, lo baja y lo sube con la última config. */
    suspend fun reconnectIfUp(): Tunnel.State {
        if (!isUp()) return state
        val config = protection.lastConfig ?: return state
        // This sets userStopped to true, and a successful connect below clears it. If the
        // reconnect throws, the flag is cleared too, so the monitor and boot can bring it back.
        disconnect()
        return try {
            connect(config, protection.lastName, protection.lastActive)
        } catch (e: Throwable) { protection.userStopped = false; state }
    }

    /**
     * Auto-conecta con la última config si la protección quedó activa y el
     * consentimiento VPN ya está concedido.
     */
    suspend fun autoConnect(): Tunnel.State {
        // Does nothing when already UP or when the last successful connect had protection off.
        if (isUp() || !protection.lastActive) return state
        val config = protection.lastConfig ?: return state
        // prepareVpn returns a consent Intent when permission is missing. In that case the method
        // returns without trying to connect.
        if (prepareVpn() != null) return state // consent no concedido aún
        return connect(config, protection.lastName, true)
    }

    /**
     * Devuelve el .conf con los toggles de Protección aplicados.
     * — filtra las líneas "PersistentKeepalive = 0".
     * — Adblock: reemplaza o añade en [Interface] la línea DNS de bloqueo.
     * — Firewall por app: añade ExcludedApplications (split-tunnel) a [Interface].
     */
    private fun applyProtection(configText: String, active: Boolean): String {
        // Only a PersistentKeepalive line whose value trims to "0" is dropped. A line with no "="
        // gives an empty value and is kept.
        val lines = configText.lineSequence()
            .filterNot {
                it.trim().startsWith("PersistentKeepalive") &&
                    it.substringAfter("=", "").trim() == "0"
            }
            .toMutableList()
        // With protection inactive, only the keepalive filtering applies.
        if (!active) return lines.joinToString("\n")

        if (protection.adblockEnabled) {
            // Only the first line starting with "DNS", in any case, is replaced. Any other DNS
            // lines stay as they are.
            val dnsIdx = lines.indexOfFirst { l -> l.trim().startsWith("DNS", ignoreCase = true) }
            if (dnsIdx >= 0) {
                lines[dnsIdx] = "DNS = 94.140.14.14, 94.140.15.15"
            } else {
                // Example: for "[Interface]", "PrivateKey = k", "[Peer]", the DNS line goes in at
                // index 1, just after the header.
                val ifaceIdx = lines.indexOfFirst { l -> l.trim().equals("[Interface]", ignoreCase = true) }
                if (ifaceIdx >= 0) lines.add(ifaceIdx + 1, "DNS = 94.140.14.14, 94.140.15.15")
                else lines.add("DNS = 94.140.14.14, 94.140.15.15")
            }
        }
        if (protection.firewallEnabled) {
            // The app's own package is removed so it is never excluded from the tunnel.
            val blocked = protection.blockedPackages.filter { it != appContext.packageName }
            if (blocked.isNotEmpty()) {
                val exclude = "ExcludedApplications = " + blocked.joinToString(", ")
                // Inserting at the first [Peer] index puts the line just before that header, at
                // the end of the preceding section. With no [Peer] line, it is appended at the
                // end.
                val peerIdx = lines.indexOfFirst { l -> l.trim().startsWith("[Peer]", ignoreCase = true) }
                if (peerIdx >= 0) lines.add(peerIdx, exclude) else lines.add(exclude)
            }
        }
        return lines.joinToString("\n")
    }

    data class Traffic(val rx: Long, val tx: Long)
    data class DiagStats(val handshakeEpochMillis: Long, val rx: Long, val tx: Long)

    /** Tráfico acumulado y último handshake del primer peer. */
    @Suppress("TooGenericExceptionCaught")
    suspend fun diagStats(): DiagStats? = withContext(Dispatchers.IO) {
        if (state != Tunnel.State.UP) return@withContext null
        val t = tunnel ?: return@withContext null
        val stats = try {
            backend.getStatistics(t)
        } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) {
            null
        } ?: return@withContext null
        val key = stats.peers().firstOrNull() ?: return@withContext null
        val peer = stats.peer(key) ?: return@withContext null
        DiagStats(peer.latestHandshakeEpochMillis(), peer.rxBytes(), peer.txBytes())
    }

    /**
     * Estado del Kill Switch de sistema: true si el VPN es always-on y bloquea
     * el tráfico sin VPN; null si no se puede verificar en 2,5 s o falla.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun killSwitchState(): Boolean? = withContext(Dispatchers.IO) {
        try {
            // Returns null when the 2,500 ms limit expires. Both backend properties must be true
            // to report true.
            withTimeoutOrNull(2_500) {
                backend.isAlwaysOn && backend.isLockdownEnabled
            }
        } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) { null }
    }

    companion object {
        // Antigüedad máxima del último handshake para considerar el túnel activo.
        private const val HANDSHAKE_TIMEOUT_MS = 180_000L
    }
}
