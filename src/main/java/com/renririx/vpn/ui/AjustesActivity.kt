/*
 * The settings screen. The auto-boot switch reads and writes GlobalPrefs.autoBoot, which
 * BootReceiver checks when the phone starts. The battery button asks the system to exempt the app
 * from battery optimisation, and the status line under it is read again on every resume, so it
 * shows the answer once the user comes back from the system dialog. The two legal buttons open
 * LegalActivity with doc "privacy" or "terms".
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.LegalTexts
import com.renririx.vpn.databinding.ActivityAjustesBinding

/** Ajustes: auto-inicio, optimización de batería y textos legales. */
class AjustesActivity : AppCompatActivity() {

    private val app get() = App.instance
    private lateinit var binding: ActivityAjustesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAjustesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        // The switch is set before its listener, so showing the stored value writes nothing.
        binding.switchAutoBoot.isChecked = app.global.autoBoot
        binding.switchAutoBoot.setOnCheckedChangeListener { _, on -> app.global.autoBoot = on }

        binding.btnBattery.setOnClickListener { askBattery() }
        binding.btnLegalPrivacy.setOnClickListener { openLegal(LegalTexts.PRIVACY) }
        binding.btnLegalTerms.setOnClickListener { openLegal(LegalTexts.TERMS) }
    }

    override fun onResume() {
        super.onResume()
        showBatteryStatus()
    }

    private fun showBatteryStatus() {
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // battery_on means the optimisation still applies to the app, battery_off that it is lifted.
        binding.textBatteryStatus.setText(
            if (pm.isIgnoringBatteryOptimizations(packageName)) R.string.battery_off else R.string.battery_on
        )
    }

    /** Pide al sistema que no optimice la batería de la app. */
    private fun askBattery() {
        // The system shows its own yes/no dialog for this package; a launch failure is ignored.
        runCatching {
            startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))
            )
        }
    }

    private fun openLegal(doc: String) {
        startActivity(Intent(this, LegalActivity::class.java).putExtra("doc", doc))
    }
}
