/*
 * Signs in again to an existing account with phone and password. TrialApi.login runs in a
 * coroutine; on success the returned config is written into a new active profile the way
 * RegistrationActivity does after sign-up, renewal reminders are scheduled and MainActivity is
 * opened. Error codes from the server are shown in textReloginError. The WhatsApp button opens a
 * support chat with a prefilled message naming the typed phone.
 */
package com.renririx.vpn.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.RenewalNotifier
import com.renririx.vpn.data.TrialApi
import com.renririx.vpn.databinding.ActivityReloginBinding
import java.net.URLEncoder
import kotlinx.coroutines.launch

/**
 * Volver a entrar a una cuenta existente (otro teléfono, app reinstalada…).
 */
class ReloginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReloginBinding

    /** Shared application object whose profiles and protection state are written on success. */
    private val app get() = App.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReloginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnReloginBack.setOnClickListener { finish() }
        binding.btnEnter.setOnClickListener { doLogin() }
        binding.btnWhats.setOnClickListener { openWhatsApp() }
    }

    private fun doLogin() {
        // Same phone rule as registration: digits only, a pasted 53 prefix dropped, eight left.
        var phone = binding.editPhone.text.toString().filter { it.isDigit() }
        if (phone.length == 10 && phone.startsWith("53")) phone = phone.substring(2)
        if (phone.length != 8) { showError(getString(R.string.reg_err_phone)); return }
        val password = binding.editPassword.text.toString()
        binding.textReloginError.visibility = View.GONE
        // Disabled while the call runs, so a second tap cannot start a second login.
        binding.btnEnter.isEnabled = false

        lifecycleScope.launch {
            val r = TrialApi.login(phone, password)
            // As in registration, an ok reply without a config is handled like a failure.
            if (r.ok && r.config.isNotBlank()) {
                createProfile(r, phone, password)
                app.global.onboardingDone = true
                Toast.makeText(this@ReloginActivity, R.string.relogin_ready, Toast.LENGTH_LONG).show()
                startActivity(
                    Intent(this@ReloginActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                finish()
            } else {
                binding.btnEnter.isEnabled = true
                showError(errorText(r.error))
            }
        }
    }

    /** Crea el perfil local con la config que devolvió el backend, como tras el registro. */
    private fun createProfile(r: TrialApi.Result, phone: String, password: String) {
        // A blank name from the server falls back to "Mi VPN", the registration default.
        val name = r.name.ifBlank { "Mi VPN" }
        val id = app.profiles.add(name)
        app.profiles.setActive(id)
        app.protection.apply {
            lastConfig = r.config
            clientName = name
            lastName = name
            planCode = r.plan
            startEpoch = System.currentTimeMillis()
            expiryEpoch = r.expiresAt
            obfuscation = r.config.lineSequence().any { ln ->
                ln.trim().startsWith("# Anti-bloqueo:", true) &&
                    ln.substringAfter(":").trim().equals("si", true)
            }
            sent7 = false; sent3 = false; sent1 = false; sent0 = false
            lastActive = true
            this.phone = phone
            // The login reply says nothing about payment; the profile tab learns it from
            // TrialApi.status.
            paid = false
            paidKnown = false
            passwordSet = true
            this.password = password
            tmOpened = false
            proofSent = false
            proofTransactionId = ""
            proofSource = ""
        }
        // Scheduled last, so the notifier sees the expiry and flags that were just written.
        RenewalNotifier.schedule(this)
    }

    /**
     * Codes of the login call: the server's own, not_configured, server, http_<status> and
     * network. Any code not listed shows the network error, as in registration.
     */
    private fun errorText(code: String): String = when (code) {
        "not_found" -> getString(R.string.relogin_err_nouser)
        "bad_password" -> getString(R.string.relogin_err_pass)
        "too_many_attempts" -> getString(R.string.relogin_err_attempts)
        "expired" -> getString(R.string.relogin_err_expired)
        "bad_phone" -> getString(R.string.reg_err_phone)
        "rate_limit" -> getString(R.string.reg_err_rate)
        "not_configured" -> getString(R.string.reg_err_config)
        "server" -> getString(R.string.reg_err_server)
        else -> getString(R.string.reg_err_network)
    }

    private fun showError(msg: String) {
        binding.textReloginError.text = msg
        binding.textReloginError.visibility = View.VISIBLE
    }

    /** Soporte por WhatsApp; si nada abre el enlace, se abre Comunidad. */
    private fun openWhatsApp() {
        val msg = getString(R.string.relogin_wa_msg, binding.editPhone.text.toString().trim())
        val uri = Uri.parse("https://wa.me/5350000000?text=" + URLEncoder.encode(msg, "UTF-8"))
        try { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
        catch (_: ActivityNotFoundException) { startActivity(Intent(this, ComunidadActivity::class.java)) }
    }
}
