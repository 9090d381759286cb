/*
 * The advanced screen. The ad-block switch reads and writes ProtectionPrefs.adblockEnabled of the
 * active profile. VpnController rewrites the DNS line only while it connects, so a change made
 * while the tunnel is up is followed by reconnectIfUp; the note under the switch says so while the
 * reconnect runs. The obfuscation line only reports the profile's stored flag.
 */
package com.renririx.vpn.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.databinding.ActivityAvanzadoBinding
import kotlinx.coroutines.launch

/** Avanzado: bloqueo de anuncios y estado de la conexión oculta. */
class AvanzadoActivity : AppCompatActivity() {

    private val app get() = App.instance
    private lateinit var binding: ActivityAvanzadoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAvanzadoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        // app.protection follows the active profile, so both values belong to that profile.
        binding.switchAdblock.isChecked = app.protection.adblockEnabled
        binding.switchAdblock.setOnCheckedChangeListener { _, on ->
            app.protection.adblockEnabled = on
            reconnect()
        }
        binding.textObfsStatus.setText(
            if (app.protection.obfuscation) R.string.obfs_client_on else R.string.obfs_client_off
        )
    }

    /** Reconecta el túnel si está activo, para aplicar el cambio de DNS. */
    private fun reconnect() {
        if (!app.vpn.isUp()) return
        binding.textProtectionNote.setText(R.string.protection_reconnecting)
        // In the app's scope, so leaving the screen can't stop the tunnel halfway down.
        app.scope.launch {
            app.vpn.reconnectIfUp()
            if (!isDestroyed) binding.textProtectionNote.setText(R.string.protection_note)
        }
    }
}
