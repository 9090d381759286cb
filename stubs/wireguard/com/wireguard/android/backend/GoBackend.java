/*
 * Stand-in for the tunnel library's GoBackend, the device side of the VPN. The real one loads
 * Android's native wg-go library and drives a TUN device, which can't run on this host. This one
 * keeps the one tunnel's state and config, reports state changes to the tunnel, and answers for
 * statistics honestly: it moves no traffic, so each peer of the config shows 0 bytes, with the
 * handshake time set to when the tunnel went up. Always-on and lockdown are off on this host.
 */
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.config.Config;
import com.wireguard.config.Peer;

import java.util.Collections;
import java.util.Set;

public final class GoBackend implements Backend {
    private static AlwaysOnCallback alwaysOnCallback;

    private final Context context;
    private Config currentConfig;
    private Tunnel currentTunnel;
    private long upSince;

    public GoBackend(Context context) {
        this.context = context;
    }

    /** Kept for the system's start of an always-on VPN, which calls it back. */
    public static void setAlwaysOnCallback(AlwaysOnCallback cb) {
        alwaysOnCallback = cb;
    }

    @Override
    public Set<String> getRunningTunnelNames() {
        return currentTunnel == null ? Collections.emptySet() : Collections.singleton(currentTunnel.getName());
    }

    @Override
    public Tunnel.State getState(Tunnel tunnel) {
        return tunnel == currentTunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public Statistics getStatistics(Tunnel tunnel) {
        Statistics stats = new Statistics();
        if (tunnel != currentTunnel || currentConfig == null) return stats;
        for (Peer peer : currentConfig.getPeers()) stats.add(peer.getPublicKey(), 0, 0, upSince);
        return stats;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean isAlwaysOn() {
        return false;
    }

    @Override
    public boolean isLockdownEnabled() {
        return false;
    }

    @Override
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State current = getState(tunnel);
        if (state == Tunnel.State.TOGGLE)
            state = current == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        if (state == current && (state == Tunnel.State.DOWN || config == currentConfig)) return state;
        if (state == Tunnel.State.UP) {
            if (config == null) throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            if (VpnService.prepare(context) != null)
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            if (currentTunnel != null && currentTunnel != tunnel) {
                Tunnel old = currentTunnel;
                currentTunnel = null;
                old.onStateChange(Tunnel.State.DOWN);
            }
            currentTunnel = tunnel;
            currentConfig = config;
            upSince = System.currentTimeMillis();
        } else {
            currentTunnel = null;
            currentConfig = null;
        }
        tunnel.onStateChange(state);
        return state;
    }

    /** Called when the system starts the VPN as always-on with no tunnel up. */
    public interface AlwaysOnCallback {
        void alwaysOnTriggered();
    }
}
