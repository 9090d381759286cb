/*
 * Renews or changes the plan of one profile: the one named by the extra profile_id (renewal
 * notification), else the active one (trial dialog, profile tab). It shows the current plan and
 * offers plans A, B and C with the remote prices. A choice is confirmed, the account password is
 * asked for when the profile has none stored, and TrialApi.renew runs in a coroutine. On success
 * the profile gets the new plan and expiry, reminders are rescheduled and PaymentActivity opens in
 * renew mode; errors are shown in a dialog.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.PlanInfo
import com.renririx.vpn.data.ProtectionPrefs
import com.renririx.vpn.data.RemoteConfig
import com.renririx.vpn.data.RenewalNotifier
import com.renririx.vpn.data.TrialApi
import com.renririx.vpn.databinding.ActivityRenewBinding
import kotlinx.coroutines.launch

/**
 * Renovar o cambiar de plan desde la app. El pago se hace después en PaymentActivity.
 */
class RenewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRenewBinding
    /** Config remota con los precios de los planes (cae a valores fijos si no hay). */
    private var conf: RemoteConfig.Conf? = null
    /** Perfil que se renueva. */
    private lateinit var profileId: String
    /** Mientras hay una renovación en curso se ignoran los toques. */
    private var busy = false

    private val app get() = App.instance
    /** Read fresh on each use, like App.protection, so it always shows what was last written. */
    private val prefs: ProtectionPrefs get() = app.profiles.prefsFor(profileId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRenewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The notification names its profile; the other callers pass nothing and mean the active one.
        profileId = intent.getStringExtra(EXTRA_PROFILE_ID) ?: app.profiles.activeId()

        binding.btnRenewBack.setOnClickListener { finish() }
        binding.btnRenewA.setOnClickListener { choose("A") }
        binding.btnRenewB.setOnClickListener { choose("B") }
        binding.btnRenewC.setOnClickListener { choose("C") }

        showCurrent()
        // Fallback prices at once; filled again when the remote config arrives.
        fillPlans()
        lifecycleScope.launch { conf = RemoteConfig.load(); fillPlans() }
    }

    /** Plan actual y su vencimiento, o el texto de perfil vacío si no hay plan con fechas. */
    private fun showCurrent() {
        val p = prefs
        binding.textRenewCurrent.text =
            if (PlanInfo.isValid(p.planCode) && (p.startEpoch != 0L || p.expiryEpoch != 0L)) {
                val expiry = PlanInfo.expiryOf(p.startEpoch, p.planCode, p.expiryEpoch)
                getString(R.string.renew_current, PlanInfo.label(p.planCode), PlanInfo.format(expiry))
            } else {
                getString(R.string.profile_empty)
            }
    }

    /** Same labels and fallback prices as the registration plans. */
    private fun fillPlans() {
        val cur = conf?.currency ?: "CUP"
        binding.btnRenewA.text = getString(R.string.reg_plan_a, conf?.m1 ?: 650, cur)
        binding.btnRenewB.text = getString(R.string.reg_plan_b, conf?.m6 ?: 3000, cur)
        binding.btnRenewC.text = getString(R.string.reg_plan_c, conf?.m12 ?: 5000, cur)
    }

    private fun priceOf(plan: String): Int = when (plan) {
        "A" -> conf?.m1 ?: 650
        "B" -> conf?.m6 ?: 3000
        "C" -> conf?.m12 ?: 5000
        else -> 0
    }

    /** Confirma el plan elegido; sin teléfono ligado no hay cuenta que renovar. */
    private fun choose(plan: String) {
        if (busy) return
        if (prefs.phone.isBlank()) { showError(getString(R.string.renew_err_nophone)); return }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.renew_title)
            .setMessage(getString(R.string.renew_paid_msg, PlanInfo.label(plan), priceOf(plan), conf?.currency ?: "CUP"))
            .setPositiveButton(R.string.reg_paid_confirm) { _, _ -> askPassword(plan) }
            .setNegativeButton(R.string.reg_cancel, null)
            .show()
    }

    /** La cuenta está protegida con contraseña: se pide si el perfil no la tiene guardada. */
    private fun askPassword(plan: String) {
        val stored = prefs.password
        if (stored.isNotBlank()) { doRenew(plan, stored); return }
        val dp = resources.displayMetrics.density
        val field = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setPadding((20 * dp).toInt(), (10 * dp).toInt(), (20 * dp).toInt(), 0)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.renew_pass_title)
            .setMessage(R.string.renew_pass_msg)
            .setView(field)
            .setPositiveButton(R.string.reg_paid_confirm) { _, _ -> doRenew(plan, field.text.toString()) }
            .setNegativeButton(R.string.reg_cancel, null)
            .show()
    }

    private fun setBusy(b: Boolean) {
        busy = b
        binding.btnRenewA.isEnabled = !b
        binding.btnRenewB.isEnabled = !b
        binding.btnRenewC.isEnabled = !b
        binding.btnRenewBack.isEnabled = !b
    }

    private fun doRenew(plan: String, password: String) {
        // The buttons stay off while the call runs, so a second tap cannot start a second renewal.
        setBusy(true)
        val phone = prefs.phone

        lifecycleScope.launch {
            val r = TrialApi.renew(phone, plan, password)
            if (r.ok) {
                updateProfile(r, plan, password)
                Toast.makeText(this@RenewActivity, R.string.renew_ready, Toast.LENGTH_LONG).show()
                openPayment(plan, phone)
                finish()
            } else {
                setBusy(false)
                showError(errorText(r.error))
            }
        }
    }

    /** El perfil pasa al plan nuevo, pendiente de pago. */
    private fun updateProfile(r: TrialApi.Result, plan: String, password: String) {
        prefs.apply {
            // A renewal may keep the old config; only a new one replaces it.
            if (r.config.isNotBlank()) lastConfig = r.config
            planCode = r.plan.ifBlank { plan }
            startEpoch = System.currentTimeMillis()
            expiryEpoch = r.expiresAt
            // Reminders start over for the new expiry.
            sent7 = false; sent3 = false; sent1 = false; sent0 = false
            // Every renewal is a paid plan, so it is unpaid until the payment is confirmed.
            paid = false
            paidKnown = true
            this.password = password
            tmOpened = false
            proofSent = false
            proofTransactionId = ""
            proofSource = ""
        }
        RenewalNotifier.schedule(this)
    }

    /** Abre PaymentActivity con los datos del plan, en modo renovación. */
    private fun openPayment(plan: String, phone: String) {
        startActivity(Intent(this, PaymentActivity::class.java)
            .putExtra(PaymentActivity.EXTRA_PLAN, PlanInfo.label(plan))
            .putExtra(PaymentActivity.EXTRA_PLAN_CODE, plan)
            .putExtra(PaymentActivity.EXTRA_AMOUNT, priceOf(plan))
            .putExtra(PaymentActivity.EXTRA_CURRENCY, conf?.currency ?: "CUP")
            .putExtra(PaymentActivity.EXTRA_PHONE, phone)
            .putExtra(PaymentActivity.EXTRA_NAME, prefs.clientName.ifBlank { app.profiles.nameOf(profileId) })
            .putExtra(PaymentActivity.EXTRA_MODE, PaymentActivity.MODE_RENEW))
    }

    /** Any code not listed, including an empty one, shows the network error. */
    private fun errorText(code: String): String = when (code) {
        "pending_payment" -> getString(R.string.renew_err_pending)
        "not_found" -> getString(R.string.renew_err_nouser)
        "bad_password" -> getString(R.string.relogin_err_pass)
        "bad_phone" -> getString(R.string.reg_err_phone)
        "too_many_attempts" -> getString(R.string.account_locked)
        "rate_limit" -> getString(R.string.reg_err_rate)
        "not_configured" -> getString(R.string.reg_err_config)
        "server" -> getString(R.string.reg_err_server)
        else -> getString(R.string.reg_err_network)
    }

    private fun showError(msg: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.renew_title)
            .setMessage(msg)
            .setPositiveButton(R.string.ip_close, null)
            .show()
    }

    /** Key set by RenewalNotifier on the reminder's tap intent. */
    companion object { const val EXTRA_PROFILE_ID = "profile_id" }
}
