/*
 * Runs the main VPN screen. A tap on the logo disconnects, opens profile creation, blocks an
 * expired trial, asks for VPN permission, or connects through app.vpn. Two loops tied to the view
 * lifecycle run for as long as the view exists: one checks every 15 s whether the tunnel's service
 * is really active, the other reads byte counters every second to show speeds and totals. A
 * tunnel-state listener refreshes the UI, and every asynchronous path checks _binding before
 * touching views, since the view can be destroyed while work is pending.
 */
package com.renririx.vpn.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.service.quicksettings.TileService
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.IpChecker
import com.renririx.vpn.data.RenewalNotifier
import com.renririx.vpn.databinding.FragmentVpnBinding
import com.renririx.vpn.vpn.VpnStatusService
import com.renririx.vpn.vpn.VpnTileService
import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VpnFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window, so
     * any callback or coroutine that can finish later must check _binding first.
     */
    private var _binding: FragmentVpnBinding? = null
    private val binding get() = _binding!!
    private val app get() = App.instance

    /**
     * Set by doConnect and disconnect and cleared in their finally blocks; onLogoClicked ignores
     * taps while it is true, so connect and disconnect calls cannot overlap.
     */
    private var busy = false

    // Velocidad en vivo (se calcula muestreando los contadores de bytes)
    private var lastRx = 0L
    /**
     * Counter values from the previous sample, used to turn cumulative byte counts into per-second
     * rates.
     */
    private var lastTx = 0L
    /**
     * A lastSample of 0 means there is no time baseline yet, so the next sample reports a speed of
     * 0 instead of dividing by an unknown interval.
     */
    private var lastSample = 0L

    /**
     * The state callback may arrive off the main thread, so the refresh is posted to the UI thread
     * and skipped once the view is gone.
     */
    private val vpnListener: (Tunnel.State) -> Unit = {
        activity?.runOnUiThread { if (_binding != null) updateConnectionUi() }
    }

    /**
     * Registered in a field initializer so registration happens before the fragment starts, as the
     * Activity Result API requires; any result other than RESULT_OK only shows the permission
     * message.
     */
    private val vpnPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) doConnect()
            else showMessage(getString(R.string.vpn_permission_needed))
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVpnBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added here and removed in onDestroyView, so the listener lives exactly as long as the
        // view.
        app.vpn.addStateListener(vpnListener)

        binding.logoToggle.setOnClickListener { onLogoClicked() }

        // Diagnóstico: expandir y ejecutar al abrir
        binding.btnDiagToggle.setOnClickListener { toggleDiag() }
        binding.btnDiagRun.setOnClickListener { runDiag() }
        binding.btnDiagCopy.setOnClickListener { copyDiag() }
        // Checker de IP pública
        binding.btnMyIp.setOnClickListener { checkIp() }

        binding.textProfileName.text = profileLabel()
        updateConnectionUi()
        // Both loops run in viewLifecycleOwner's scope, so they are cancelled automatically when
        // the view is destroyed.
        startMonitor()
        startStats()
    }

    override fun onResume() {
        super.onResume()
        // Called before the _binding check, so the stored tunnel state is refreshed even when no
        // view exists.
        app.vpn.refreshState()          // estado real: pudo cambiar desde el tile
        if (_binding == null) return
        binding.textProfileName.text = profileLabel()
        updateConnectionUi()
        // plan de prueba ya vencido → avisar (no puede conectar)
        if (trialExpired() && !app.vpn.isUp()) {
            showMessage(getString(R.string.trial_expired_banner))
        }
        // renovación cercana: avisa por notificación
        RenewalNotifier.checkNow(requireContext())
        // Restarts the status notification service when the tunnel is already up, for example
        // after being connected from the tile.
        if (app.vpn.isUp()) VpnStatusService.start(requireContext())   // revive el notificador
        refreshTile()
    }

    override fun onDestroyView() {
        app.vpn.removeStateListener(vpnListener)
        _binding = null
        super.onDestroyView()
    }

    /** Pide al tile de ajustes rápidos que actualice su estado. */
    private fun refreshTile() {
        // runCatching swallows any exception from requestListeningState, so a failed tile refresh
        // never interrupts the caller.
        runCatching {
            TileService.requestListeningState(
                requireContext(), ComponentName(requireContext(), VpnTileService::class.java)
            )
        }
    }

    /**
     * A null, empty or whitespace-only config counts as having none; this decides both the action
     * label and the redirect to CreateProfileActivity.
     */
    private fun hasConfig(): Boolean = !app.protection.lastConfig.isNullOrBlank()

    private fun profileLabel(): String {
        val id = app.profiles.activeId()
        // Falls back to the "no profile" string whenever the active profile is not configured,
        // whatever name it may have.
        return if (app.profiles.isConfigured(id)) app.profiles.nameOf(id) else getString(R.string.vpn_no_profile)
    }

    // ---- Lógica del botón ----

    private fun onLogoClicked() {
        // Order matters: an active tunnel can always be disconnected, even with an expired trial;
        // only new connections go through the config, trial and permission checks.
        if (busy) return
        if (app.vpn.isUp()) { disconnect(); return }
        if (!hasConfig()) {
            startActivity(Intent(requireContext(), CreateProfileActivity::class.java)); return
        }
        // Plan de prueba vencido → no se puede conectar hasta renovar
        if (trialExpired()) { showTrialExpired(); return }
        // prepareVpn returns an Intent when system consent is still needed, and the launcher's
        // callback then connects; null means consent is already granted.
        val permIntent = app.vpn.prepareVpn()
        if (permIntent != null) vpnPermissionLauncher.launch(permIntent) else doConnect()
    }

    /** true si es plan de prueba (H) ya pasado su vigencia. */
    private fun trialExpired(): Boolean {
        val p = app.protection
        // expiryEpoch is compared with currentTimeMillis, so it is in milliseconds; a value of 0
        // or less never counts as expired, and other plan codes never expire here.
        return p.planCode == "H" && p.expiryEpoch > 0L && p.expiryEpoch < System.currentTimeMillis()
    }

    private fun showTrialExpired() {
        com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.trial_expired_title)
            .setMessage(R.string.trial_expired_msg)
            .setPositiveButton(R.string.trial_contact) { _, _ ->
                runCatching { startActivity(Intent(requireContext(), ComunidadActivity::class.java)) }
            }
            .setNeutralButton(R.string.renew_button) { _, _ ->
                runCatching { startActivity(Intent(requireContext(), RenewActivity::class.java)) }
            }
            .setNegativeButton(R.string.ip_close, null)
            .show()
    }

    private fun doConnect() {
        // Returns before busy or the spinner are set, so a missing config leaves the screen
        // unchanged.
        val config = app.protection.lastConfig ?: return
        busy = true
        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                app.vpn.connect(config, app.protection.lastName, true)
                if (_binding != null) {
                    binding.textMessage.visibility = View.GONE
                    updateConnectionUi()
                    // The application context is used so the service start does not depend on the
                    // fragment's context.
                    VpnStatusService.start(app.applicationContext)   // notificación en vivo
                    refreshTile()
                }
            } catch (e: Exception) {
                // The error text falls back to "error" when the exception carries no message.
                if (_binding != null) showMessage(
                    getString(R.string.error_generic, e.message ?: "error")
                )
            } finally {
                // Cleared even when the view is gone, so a later view of this fragment instance is
                // not left blocked.
                busy = false
                if (_binding != null) setLoading(false)
            }
        }
    }

    private fun disconnect() {
        busy = true
        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                app.vpn.disconnect()
                if (_binding != null) {
                    updateConnectionUi()
                    VpnStatusService.stop(app.applicationContext)    // quitar notificación
                    refreshTile()
                }
            } catch (e: Exception) {
                if (_binding != null) showMessage(
                    getString(R.string.error_generic, e.message ?: "error")
                )
            } finally {
                busy = false
                if (_binding != null) setLoading(false)
            }
        }
    }

    /**
     * The first check comes 15 s after the view is created, and checks are skipped while the
     * tunnel is down.
     */
    private fun startMonitor() {
        viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(15_000L)
                if (!app.vpn.isUp()) continue
                val up = app.vpn.isServiceActive()
                activity?.runOnUiThread {
                    if (_binding != null) applyServiceState(up)
                }
            }
        }
    }

    private fun applyServiceState(up: Boolean) {
        // Checks again on the UI thread, because the tunnel may have dropped between the poll and
        // this post.
        if (!app.vpn.isUp()) return
        // Gives 30 s after connectedAt before reporting inactivity. If the service is not yet
        // active 10 s after connecting, the screen shows "connecting"; at 40 s it shows inactive
        // plus the warning message.
        val handshaking = (System.currentTimeMillis() - app.vpn.connectedAt) < 30_000L
        when {
            up -> { binding.textStatus.text = getString(R.string.status_connected); binding.textMessage.visibility = View.GONE }
            handshaking -> { binding.textStatus.text = getString(R.string.connecting); binding.textMessage.visibility = View.GONE }
            else -> { binding.textStatus.text = getString(R.string.status_inactive); showMessage(getString(R.string.inactive_message)) }
        }
    }

    // ---- Velocidades y datos en vivo ----

    private fun startStats() {
        viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(1000L)
                // Resetting lastSample while down makes the first sample after a reconnect set a
                // baseline with speed 0.
                if (!app.vpn.isUp()) { lastSample = 0L; continue }
                // A null traffic reading skips this tick and keeps the previous baseline.
                val t = app.vpn.traffic() ?: continue
                val now = System.currentTimeMillis()
                // Counters that go down mean the tunnel restarted; re-basing avoids negative
                // speeds.
                if (t.rx < lastRx || t.tx < lastTx) {      // túnel reiniciado: re-base
                    lastRx = t.rx; lastTx = t.tx; lastSample = now; continue
                }
                // Example: rx goes from 1,000,000 to 1,500,000 over 1000 ms, so dt is 1.0 and
                // rxBps is 500,000, shown as "500 KB/s".
                val dt = if (lastSample > 0) (now - lastSample) / 1000.0 else 0.0
                val rxBps = if (dt > 0) ((t.rx - lastRx) / dt).toLong() else 0L
                val txBps = if (dt > 0) ((t.tx - lastTx) / dt).toLong() else 0L
                lastRx = t.rx; lastTx = t.tx; lastSample = now
                // Cumulative counter total for the tunnel, not just since the screen opened.
                val total = t.rx + t.tx
                activity?.runOnUiThread {
                    if (_binding == null) return@runOnUiThread
                    binding.textSpeedDown.text = formatSpeed(rxBps)
                    binding.textSpeedUp.text = formatSpeed(txBps)
                    binding.textDataTotal.text = formatData(total)
                }
            }
        }
    }

    // ---- UI ----

    private fun updateConnectionUi() {
        // When the tunnel is down, the sample baselines are cleared so speeds start from zero on
        // the next connection.
        val conn = app.vpn.isUp()
        binding.logoToggle.setConnected(conn)
        binding.groupStats.visibility = if (conn) View.VISIBLE else View.GONE
        if (!conn) {
            lastRx = 0L; lastTx = 0L; lastSample = 0L
            binding.textSpeedDown.text = getString(R.string.stats_zero)
            binding.textSpeedUp.text = getString(R.string.stats_zero)
            binding.textDataTotal.text = getString(R.string.stats_zero_data)
        }
        binding.textAction.text = getString(
            when {
                // A missing config takes priority over the connection state for the action label.
                !hasConfig() -> R.string.action_start
                conn -> R.string.action_disconnect
                else -> R.string.action_connect
            }
        )
        binding.textStatus.text = getString(
            if (conn) R.string.status_connected else R.string.status_disconnected
        )
    }

    // ---- Diagnóstico ----

    private var diagReport: String = ""

    private fun toggleDiag() {
        // Uses the panel's current visibility as the toggle state; the chevron turns 180° while
        // the panel is open.
        val willShow = binding.groupDiag.visibility != View.VISIBLE
        binding.groupDiag.visibility = if (willShow) View.VISIBLE else View.GONE
        binding.iconDiagChevron.rotation = if (willShow) 180f else 0f
        // al expandir por primera vez, ejecuta el diagnóstico
        if (willShow && binding.listDiag.childCount == 0) runDiag()
    }

    /**
     * The buttons stay disabled until results are rendered; diagReport is filled only after a
     * completed run.
     */
    private fun runDiag() {
        binding.diagProgress.visibility = View.VISIBLE
        binding.btnDiagRun.isEnabled = false
        binding.btnDiagCopy.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val results = DiagEngine.run(app)
            // If the view was destroyed while DiagEngine.run was working, the results are dropped
            // without rendering.
            if (_binding == null) return@launch
            DiagRender.render(requireContext(), binding.listDiag, results)
            diagReport = DiagEngine.report(app, results)
            binding.diagProgress.visibility = View.GONE
            binding.btnDiagRun.isEnabled = true
            binding.btnDiagCopy.isEnabled = true
        }
    }

    private fun copyDiag() {
        // Copies nothing while no report exists, for example before the first diagnostic run.
        if (diagReport.isBlank()) return
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("VPN111", diagReport))
        Toast.makeText(requireContext(), R.string.diag_copied, Toast.LENGTH_SHORT).show()
    }

    // ---- Checker de IP pública ----

    private fun checkIp() {
        // Disabled for the length of the check and enabled again only if the view still exists.
        binding.btnMyIp.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val result = IpChecker.check(app)
            if (_binding == null) return@launch
            binding.btnMyIp.isEnabled = true
            // A null result is treated as a failed check and shows the error dialog.
            if (result == null) showIpError() else showIpDialog(result)
        }
    }

    private fun showIpDialog(r: IpChecker.Result) {
        val ctx = requireContext()
        // Converts dp to pixels: with density 2.0, pad is 40 px and the top padding is 20 px.
        val dp = resources.displayMetrics.density
        val pad = (20 * dp).toInt()
        val box = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(pad, pad / 2, pad, 0)
        }
        box.addView(TextView(ctx).apply {
            // r.protected picks both the headline text and its green or ember color.
            text = getString(if (r.protected) R.string.ip_protected else R.string.ip_unprotected)
            setTextColor(androidx.core.content.ContextCompat.getColor(
                ctx, if (r.protected) R.color.c111_green2 else R.color.c111_ember2))
            textSize = 18f; setTypeface(typeface, android.graphics.Typeface.BOLD)
        })
        box.addView(TextView(ctx).apply {
            text = r.ip
            setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.white))
            textSize = 26f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (8 * dp).toInt() }
        })
        // The location row is left out when the checker returned no location.
        if (r.location != null) box.addView(TextView(ctx).apply {
            text = getString(R.string.ip_location, r.location)
            setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.c111_mist))
            textSize = 14f
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (4 * dp).toInt() }
        })
        // The warning row appears only when the check reports the tunnel was down.
        if (!r.vpnUp) box.addView(TextView(ctx).apply {
            text = getString(R.string.ip_real_warning)
            setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.c111_amber2))
            textSize = 13f
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (12 * dp).toInt() }
        })
        com.google.android.material.dialog.MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.ip_title)
            .setView(box)
            .setPositiveButton(R.string.ip_close, null)
            .show()
    }

    private fun showIpError() {
        com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.ip_title)
            .setMessage(R.string.ip_error)
            .setPositiveButton(R.string.ip_close, null)
            .show()
    }

    private fun setLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun showMessage(message: String) {
        binding.textMessage.text = message
        binding.textMessage.visibility = View.VISIBLE
    }

    private fun formatSpeed(bps: Long): String {
        // Negative rates are clamped to 0; units are decimal, so 1,500,000 gives "1.5 MB/s", 2,400
        // gives "2 KB/s" and 999 gives "999 B/s".
        val bytes = bps.coerceAtLeast(0)
        return when {
            bytes >= 1_000_000 -> String.format("%.1f MB/s", bytes / 1_000_000.0)
            bytes >= 1_000 -> String.format("%.0f KB/s", bytes / 1_000.0)
            else -> "$bytes B/s"
        }
    }

    private fun formatData(bytes: Long): String {
        val b = bytes.coerceAtLeast(0)
        return when {
            // Decimal thresholds: 1,250,000,000 gives "1.25 GB", 3,400,000 gives "3.4 MB" and 800
            // gives "800 B".
            b >= 1_000_000_000 -> String.format("%.2f GB", b / 1_000_000_000.0)
            b >= 1_000_000 -> String.format("%.1f MB", b / 1_000_000.0)
            b >= 1_000 -> String.format("%.0f KB", b / 1_000.0)
            else -> "$b B"
        }
    }
}
