/*
 * Runs a two-step sign-up screen: the first step validates phone, name and password, and the
 * second picks the free plan H or a paid plan A, B or C. The phone, name and password are checked
 * in continueToPlans and kept in fields for doRegister, which calls TrialApi.register in a
 * coroutine. On success, createProfile writes the returned config into the active profile and the
 * protection state, MainActivity is started, and paid plans then open PaymentActivity. The busy
 * flag and setBusy keep a second tap from starting a second registration while one is still
 * running.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.PlanInfo
import com.renririx.vpn.data.RemoteConfig
import com.renririx.vpn.data.RenewalNotifier
import com.renririx.vpn.data.TrialApi
import com.renririx.vpn.databinding.ActivityRegistrationBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Pantalla única de registro + elección de plan.
 * Paso 1: teléfono, nombre y contraseña.
 * Paso 2: elegir plan: Hola 24 h (prueba gratis) o un plan de pago.
 */
class RegistrationActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener can run; every other method reads the views through
     * it.
     */
    private lateinit var binding: ActivityRegistrationBinding
    /** Config remota con los precios de los planes (cae a valores fijos si no hay). */
    private var conf: RemoteConfig.Conf? = null
    /** Plan a preseleccionar al abrir. */
    private var presetPlan: String? = null

    /** Datos de la cuenta introducidos en el paso 1. */
    private var phone = ""
    /**
     * Kept from step 1 so that doRegister, createProfile and openPayment all use the same values
     * after the flipper has moved on.
     */
    private var userName = ""
    private var password = ""
    /** Mientras hay un registro en curso, se deshabilita todo (anti doble toque). */
    private var busy = false

    /**
     * Shared application object whose global, profiles and protection state are written on a
     * successful registration.
     */
    private val app get() = App.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Stays null when the Intent has no such extra; only the value "H" changes the flow.
        presetPlan = intent.getStringExtra(EXTRA_PRESET_PLAN)

        // Medidor de fuerza de la contraseña en vivo.
        binding.textPasswordStrength.visibility = View.VISIBLE
        // The same PasswordMeter also decides in continueToPlans whether the password is accepted.
        PasswordMeter.attach(binding.editPassword, binding.textPasswordStrength)

        // Aceptación de condiciones con enlaces abribles.
        bindLegalLinks()

        // Paso 1 → paso 2.
        binding.btnContinue.setOnClickListener { continueToPlans() }
        // The back arrow on the plan step returns to the form, which is the flipper's previous
        // child.
        binding.btnRegBack.setOnClickListener { binding.flipperReg.showPrevious() }

        // The one-letter codes are passed unchanged to priceOf, PlanInfo.label, TrialApi.register
        // and the stored planCode.
        binding.btnPlanH.setOnClickListener { choose("H", it as MaterialButton) }
        binding.btnPlanA.setOnClickListener { choose("A", it as MaterialButton) }
        binding.btnPlanB.setOnClickListener { choose("B", it as MaterialButton) }
        binding.btnPlanC.setOnClickListener { choose("C", it as MaterialButton) }

        // Botón atrás: volver del plan al formulario en vez de cerrar la pantalla.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A displayed child above 0 means the plan step is showing, so back returns to the
                // form instead of closing.
                if (binding.flipperReg.displayedChild > 0) {
                    binding.flipperReg.showPrevious()
                } else {
                    // Disabling this callback before re-dispatching lets the default back handling
                    // close the screen instead of calling this handler again in a loop.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })

        // Precios desde la config remota.
        lifecycleScope.launch { conf = RemoteConfig.load(); fillPlans() }
        // Fills the buttons at once with the fallback prices; the coroutine above fills them again
        // when the remote config arrives.
        fillPlans()
    }

    /**
     * Without a remote config this uses 650, 3000 and 5000 in CUP; these fallbacks must match the
     * ones in priceOf and openPayment.
     */
    private fun fillPlans() {
        val cur = conf?.currency ?: "CUP"
        binding.btnPlanH.setText(R.string.reg_plan_h)
        binding.btnPlanA.text = getString(R.string.reg_plan_a, conf?.m1 ?: 650, cur)
        binding.btnPlanB.text = getString(R.string.reg_plan_b, conf?.m6 ?: 3000, cur)
        binding.btnPlanC.text = getString(R.string.reg_plan_c, conf?.m12 ?: 5000, cur)
    }

    /** Valida el paso 1 y avanza a la elección de plan (o salta a Hola 24 h si viene preseleccionado). */
    private fun continueToPlans() {
        // Tolera números pegados con prefijo 53.
        var p = binding.editPhone.text.toString().filter { it.isDigit() }
        // A pasted number such as "+53 5123 4567" keeps the digits "5351234567", which are 10 long
        // and start with 53, so it becomes "51234567".
        if (p.length == 10 && p.startsWith("53")) p = p.substring(2)
        // Only exactly eight digits pass; any other length shows the phone error and stays on step
        // 1.
        if (p.length != 8) { binding.textRegError.setText(R.string.reg_err_phone); binding.textRegError.visibility = View.VISIBLE; return }
        binding.textRegError.visibility = View.GONE

        phone = p
        // A blank name falls back to "Mi VPN", which also becomes the profile name and the payment
        // name.
        userName = binding.editName.text.toString().trim().ifBlank { "Mi VPN" }
        password = binding.editPassword.text.toString()
        // The strength check runs after the phone and name have already been stored, so a rejected
        // password leaves those fields set.
        if (!PasswordMeter.isAcceptable(password)) {
            binding.textRegError.setText(R.string.reg_err_pass)
            binding.textRegError.visibility = View.VISIBLE
            return
        }

        // Plan H preseleccionado → directo a la prueba, sin pasar por planes.
        if (presetPlan == "H") { doRegister("H", binding.btnPlanH); return }
        // Without a preset plan, or with any preset other than "H", the user always sees the plan
        // list.
        binding.flipperReg.showNext()
    }

    /**
     * H and any unknown code cost 0; the paid plans use the remote prices or the same fallbacks as
     * fillPlans.
     */
    private fun priceOf(plan: String): Int = when (plan) {
        "A" -> conf?.m1 ?: 650
        "B" -> conf?.m6 ?: 3000
        "C" -> conf?.m12 ?: 5000
        else -> 0
    }

    /**
     * Elegir plan. La prueba gratis se registra directo; los planes de pago piden
     * confirmación antes de registrar.
     */
    private fun choose(plan: String, btn: MaterialButton) {
        // Ignores taps while a registration is still in progress.
        if (busy) return
        if (plan == "H") { doRegister(plan, btn); return }

        val cur = conf?.currency ?: "CUP"
        // Paid plans register only after the user confirms the dialog, which shows the label, the
        // price and the currency.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.reg_paid_title)
            .setMessage(getString(R.string.reg_paid_msg, PlanInfo.label(plan), priceOf(plan), cur))
            .setPositiveButton(R.string.reg_paid_confirm) { _, _ -> doRegister(plan, btn) }
            .setNegativeButton(R.string.reg_cancel, null)
            .show()
    }

    /** Bloquea/desbloquea TODA la pantalla mientras corre el registro. */
    private fun setBusy(b: Boolean) {
        // The edit fields stay enabled; only the buttons that could start or leave a registration
        // are turned off.
        busy = b
        binding.btnPlanH.isEnabled = !b
        binding.btnPlanA.isEnabled = !b
        binding.btnPlanB.isEnabled = !b
        binding.btnPlanC.isEnabled = !b
        binding.btnRegBack.isEnabled = !b
        binding.btnContinue.isEnabled = !b
    }

    private fun doRegister(plan: String, btn: MaterialButton) {
        setBusy(true)
        // The button label is kept so that it can be restored if registration fails.
        val original = btn.text
        btn.setText(R.string.reg_loading)

        lifecycleScope.launch {
            val r = TrialApi.register(phone, userName, plan, password)
            // A response that is ok but has a blank config is handled like a failure and goes to
            // showError.
            if (r.ok && r.config.isNotBlank()) {
                createProfile(r, plan)
                // Onboarding is marked done only after the profile has been written.
                app.global.onboardingDone = true
                Toast.makeText(this@RegistrationActivity, R.string.reg_ready, Toast.LENGTH_LONG).show()
                startActivity(
                    Intent(this@RegistrationActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                // openPayment still runs after finish() and is launched after the MainActivity
                // Intent.
                finish()
                // Plan de pago: el pago se abre solo cuando la cuenta ya existe.
                if (plan != "H") openPayment(plan)
            } else {
                // On failure the buttons are unlocked and the label is restored, so the user can
                // try again.
                setBusy(false)
                btn.text = original
                showError(r.error)
            }
        }
    }

    /** Crea el perfil local con la config que devolvió el backend. */
    private fun createProfile(r: TrialApi.Result, plan: String) {
        // The new profile is made active before the protection fields are set.
        val id = app.profiles.add(userName)
        app.profiles.setActive(id)
        app.protection.apply {
            lastConfig = r.config
            clientName = userName
            lastName = userName
            planCode = plan
            startEpoch = System.currentTimeMillis()
            expiryEpoch = r.expiresAt
            // True only when some config line, trimmed, starts with "# Anti-bloqueo:" in any case
            // and the text after its first colon trims to "si" in any case; for example, "  #
            // anti-bloqueo: SI" sets it.
            obfuscation = r.config.lineSequence().any { ln ->
                ln.trim().startsWith("# Anti-bloqueo:", true) &&
                    ln.substringAfter(":").trim().equals("si", true)
            }
            // The sent flags are cleared for the new account before RenewalNotifier is scheduled.
            sent7 = false; sent3 = false; sent1 = false; sent0 = false
            lastActive = true
            phone = this@RegistrationActivity.phone
            // True for plan H and false for every paid plan.
            paid = plan == "H"
            paidKnown = true
            passwordSet = true
            // Guarda la contraseña elegida.
            password = this@RegistrationActivity.password
            // Estado de pago y comprobante reiniciado.
            tmOpened = false
            // The payment proof state starts empty, ready for PaymentActivity.
            proofSent = false
            proofTransactionId = ""
            proofSource = ""
        }
        // Scheduled last, so the notifier sees the expiry and flags that were just written.
        RenewalNotifier.schedule(this)
    }

    // — Aceptación de condiciones con enlaces. ——————————

    /** "Acepto …" con Política y Condiciones como enlaces clicables dentro del MISMO texto. */
    private fun bindLegalLinks() {
        // The four strings are joined in order, and the span offsets are worked out from their
        // lengths.
        val accept = getString(R.string.reg_legal_accept)
        val privacy = getString(R.string.about_privacy)
        val and = getString(R.string.reg_legal_and)
        val terms = getString(R.string.about_terms)
        // For example, if accept has 10 characters and privacy has 8, the privacy span covers 10
        // to 18, and the terms span runs from the end of "and" to the end of the text.
        val full = accept + privacy + and + terms
        val sp = SpannableString(full)
        addClickableLink(sp, accept.length, accept.length + privacy.length, "privacy")
        addClickableLink(sp, accept.length + privacy.length + and.length, full.length, "terms")
        binding.textLegalLinks.text = sp
        // LinkMovementMethod is needed so that taps on the ClickableSpans reach onClick.
        binding.textLegalLinks.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Enlace clicable con el color de la marca. */
    private fun addClickableLink(sp: SpannableString, start: Int, end: Int, doc: String) {
        // Each range gets two spans: a click span that opens the document and a color span in the
        // brand color.
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = openLegal(doc)
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.c111_sky)),
            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun openLegal(doc: String) {
        // doc is either "privacy" or "terms", as passed by bindLegalLinks.
        startActivity(Intent(this, LegalActivity::class.java).putExtra("doc", doc))
    }

    /** Abre PaymentActivity con los datos del plan para el pago. */
    private fun openPayment(plan: String) {
        // Amount and currency follow the same fallbacks as the plan buttons; pay_mode "register"
        // marks a payment opened from sign-up.
        startActivity(Intent(this, PaymentActivity::class.java)
            .putExtra("pay_plan", PlanInfo.label(plan))
            .putExtra("pay_plan_code", plan)
            .putExtra("pay_amount", priceOf(plan))
            .putExtra("pay_currency", conf?.currency ?: "CUP")
            .putExtra("pay_phone", phone)
            .putExtra("pay_name", userName)
            .putExtra("pay_mode", "register"))
    }

    /**
     * Any code not listed, including an empty one, shows the network error.
     */
    private fun showError(code: String) {
        val msg = when (code) {
            "trial_used" -> getString(R.string.reg_err_used)
            "pending_payment" -> getString(R.string.reg_err_pending)
            "already_exists" -> getString(R.string.reg_err_exists)
            "bad_phone" -> getString(R.string.reg_err_phone)
            "weak_password" -> getString(R.string.account_weak_pass)
            "too_many_attempts" -> getString(R.string.account_locked)
            "rate_limit" -> getString(R.string.reg_err_rate)
            "not_configured" -> getString(R.string.reg_err_config)
            "server", "create_failed", "no_id", "conf_failed" -> getString(R.string.reg_err_server)
            else -> getString(R.string.reg_err_network)
        }
        // The dialog only informs the user; the screen was already unlocked before this is called.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.reg_title)
            .setMessage(msg)
            .setPositiveButton(R.string.ip_close, null)
            .show()
    }

    /**
     * Key read in onCreate; callers pass "H" to skip the plan list after step 1.
     */
    companion object { const val EXTRA_PRESET_PLAN = "preset_plan" }
}
