/*
 * Sets up app-wide objects at process start, in a fixed order. The app stores itself in the
 * companion `instance` first, then installs a crash handler. It then creates the profile store,
 * global prefs and VPN controller. After that it routes Android's always-on VPN start to
 * `autoConnect`, and finally starts the network monitor. `protection` depends on `profiles`, so it
 * must not be read before `onCreate` has assigned it.
 */
package com.renririx.vpn

import android.app.Application
import android.content.Intent
import com.renririx.vpn.data.GlobalPrefs
import com.renririx.vpn.data.ProfileStore
import com.renririx.vpn.data.ProtectionPrefs
import com.renririx.vpn.ui.CrashActivity
import com.renririx.vpn.vpn.NetworkMonitor
import com.renririx.vpn.vpn.VpnController
import com.wireguard.android.backend.GoBackend
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class App : Application() {

    lateinit var profiles: ProfileStore
        private set
    lateinit var global: GlobalPrefs
        private set
    /**
     * A new ProtectionPrefs is built on every read, keyed by the profile active at that moment, so
     * it follows profile switches without being reassigned.
     */
    val protection: ProtectionPrefs
        get() = ProtectionPrefs(this, profiles.activeId())
    lateinit var vpn: VpnController
        private set

    /** App-wide scope for backend callbacks (e.g. always-on VPN). */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else in onCreate so code run later during startup can already
        // reach App.instance.
        instance = this

        // Catch crashes and show a recovery screen instead of a silent vanish.
        Thread.setDefaultUncaughtExceptionHandler { _, throwable ->
            val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
            val intent = Intent(this, CrashActivity::class.java).apply {
                putExtra("trace", trace)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // runCatching keeps a failure to launch the crash screen from stopping the process
            // kill that follows.
            runCatching { startActivity(intent) }
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(10)
        }

        profiles = ProfileStore(this)
        global = GlobalPrefs(this)
        vpn = VpnController(this)

        // When Android starts the always-on VPN, bring the tunnel up.
        GoBackend.setAlwaysOnCallback { scope.launch { vpn.autoConnect() } }

        NetworkMonitor(this).start()
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
