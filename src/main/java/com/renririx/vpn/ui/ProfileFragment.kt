/*
 * Runs the profile tab. The top card shows the active profile's name, plan label and expiry, or an
 * empty card that leads to profile creation when no profile is configured. The payment row and the
 * pay-alarm card come from the profile's ProtectionPrefs, which TrialApi.status refreshes each
 * time the tab is shown. The section list is rebuilt in code on every refresh: one plain row per
 * screen, the about dialog, and the account rows (password, account deletion) for a profile tied
 * to a phone. The empty card and the app-info card (texts and version) get their lines in code.
 * Every asynchronous path checks _binding before touching views, since the view can be destroyed
 * while a call is pending.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.renririx.vpn.App
import com.renririx.vpn.BuildConfig
import com.renririx.vpn.R
import com.renririx.vpn.data.LegalTexts
import com.renririx.vpn.data.PlanInfo
import com.renririx.vpn.data.ProtectionPrefs
import com.renririx.vpn.data.RemoteConfig
import com.renririx.vpn.data.RenewalNotifier
import com.renririx.vpn.data.TrialApi
import com.renririx.vpn.databinding.FragmentProfileBinding
import com.renririx.vpn.vpn.VpnStatusService
import kotlinx.coroutines.launch

/**
 * Pestaña Perfil: perfil activo, estado del pago, secciones y cuenta.
 */
class ProfileFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; coroutines that finish later check
     * _binding before using binding.
     */
    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding!!
    private val app get() = App.instance

    /** Config remota con los precios de los planes (cae a valores fijos si no hay). */
    private var conf: RemoteConfig.Conf? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty card and the app-info card hold no texts of their own in the layout, so they
        // are filled here once per view.
        binding.emptyProfile.addView(line(getString(R.string.profile_none_title), R.color.white, true))
        binding.emptyProfile.addView(line(getString(R.string.profile_none_body), R.color.text_muted))
        binding.emptyProfile.addView(line(getString(R.string.profile_none_action), R.color.c111_sky, true))
        binding.emptyProfile.setOnClickListener {
            startActivity(Intent(requireContext(), CreateProfileActivity::class.java))
        }
        binding.cardPayAlarm.setOnClickListener { openPayment() }
        // Added above textAppVersion, which stays the card's last line.
        binding.cardAppInfo.addView(line(getString(R.string.app_info_title), R.color.white, true), 0)
        binding.cardAppInfo.addView(line(getString(R.string.app_info_body), R.color.text_muted), 1)
        binding.cardAppInfo.addView(line(getString(R.string.app_info_tech) + ": " + getString(R.string.app_info_tech_value), R.color.text_muted), 2)
        binding.cardAppInfo.addView(line(getString(R.string.app_info_exit) + ": " + getString(R.string.app_info_exit_value), R.color.text_muted), 3)
        // Same label as DiagEngine's report line: "Versión: 1.21.0".
        binding.textAppVersion.text = getString(R.string.version_label) + ": " + BuildConfig.VERSION_NAME

        // Precios desde la config remota (para el aviso de pago); se pinta ya con los fijos.
        viewLifecycleOwner.lifecycleScope.launch {
            conf = RemoteConfig.load()
            if (_binding != null) render()
        }
        // No refresh here: onResume follows at once and does the first one.
    }

    override fun onResume() {
        super.onResume()
        // Also back from payment, renewal or profile screens, where the stored state may have
        // changed.
        if (_binding != null && !isHidden) refresh()
    }

    /**
     * MainActivity only shows and hides its tabs, so coming back to this tab arrives here rather
     * than in onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && _binding != null) refresh()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /** Pinta lo guardado y pide al servidor el estado del pago. */
    private fun refresh() {
        render()
        refreshStatus()
    }

    /**
     * Asks TrialApi.status for the active profile's account and stores the payment, proof and
     * password state in that profile's prefs. The prefs object is taken before the call, so a
     * profile switch during the call cannot make the reply land in another profile. A reply that
     * is not ok (no network, unknown phone, wrong password) leaves the stored state as it was.
     */
    private fun refreshStatus() {
        val prefs = app.protection
        if (prefs.phone.isBlank()) return
        viewLifecycleOwner.lifecycleScope.launch {
            val s = TrialApi.status(prefs.phone, prefs.password)
            if (!s.ok) return@launch
            prefs.paid = s.paid
            prefs.paidKnown = true
            prefs.proofSent = s.proofSent
            prefs.proofTransactionId = s.proofTransactionId
            prefs.proofSource = s.proofSource
            prefs.passwordSet = s.hasPassword
            if (_binding != null) render()
        }
    }

    // ---- UI ----

    private fun render() {
        val id = app.profiles.activeId()
        val prefs = app.profiles.prefsFor(id)
        val configured = app.profiles.isConfigured(id)
        binding.cardProfile.visibility = if (configured) View.VISIBLE else View.GONE
        binding.emptyProfile.visibility = if (configured) View.GONE else View.VISIBLE

        binding.textProfileTitle.text = app.profiles.nameOf(id)
        // Imported configs may carry no plan code; their stored plan name is shown instead.
        binding.textPlan.text = PlanInfo.label(prefs.planCode).ifBlank { prefs.planName }
        // Same rule as ProfilesActivity's subtitle: dates only for a valid plan with a known start
        // or expiry.
        if (PlanInfo.isValid(prefs.planCode) && (prefs.startEpoch != 0L || prefs.expiryEpoch != 0L)) {
            val expiry = PlanInfo.expiryOf(prefs.startEpoch, prefs.planCode, prefs.expiryEpoch)
            binding.textExpires.text = if (expiry < System.currentTimeMillis()) getString(R.string.status_expired)
                else getString(R.string.expires_label, PlanInfo.format(expiry))
            binding.textExpires.visibility = View.VISIBLE
        } else {
            binding.textExpires.visibility = View.GONE
        }

        renderPayment(configured, prefs)
        buildSections(configured && prefs.phone.isNotBlank())
    }

    /**
     * The row shows only once paid holds a real value (paidKnown). Plan H is free whatever the
     * server says; a paid plan that is not paid shows the proof state and the alarm card.
     */
    private fun renderPayment(configured: Boolean, prefs: ProtectionPrefs) {
        val known = configured && prefs.paidKnown
        binding.rowPayment.visibility = if (known) View.VISIBLE else View.GONE
        val free = prefs.planCode == "H"
        val state = when {
            free -> getString(R.string.payment_free)
            prefs.paid -> getString(R.string.payment_confirmed)
            prefs.proofSent -> getString(R.string.payment_proof_sent)
            else -> getString(R.string.payment_pending)
        }
        binding.textPayment.text = getString(R.string.payment_label, state)
        val unpaid = known && !free && !prefs.paid
        binding.textPaymentHint.visibility = if (unpaid) View.VISIBLE else View.GONE
        binding.textPaymentHint.text = if (prefs.proofSent) getString(R.string.payment_proof_waiting, prefs.proofTransactionId)
            else getString(R.string.payment_proof_help)

        // Aviso de pago: sólo para los planes que tienen precio.
        val alarm = unpaid && priceOf(prefs.planCode) > 0
        binding.cardPayAlarm.visibility = if (alarm) View.VISIBLE else View.GONE
        binding.textAlarmBody.text = getString(
            R.string.pay_alarm_body, PlanInfo.label(prefs.planCode), priceOf(prefs.planCode), conf?.currency ?: "CUP"
        )
    }

    /**
     * Same prices and fallbacks as RegistrationActivity: 650, 3000 and 5000 for A, B and C; any
     * other plan has no price.
     */
    private fun priceOf(plan: String): Int = when (plan) {
        "A" -> conf?.m1 ?: 650
        "B" -> conf?.m6 ?: 3000
        "C" -> conf?.m12 ?: 5000
        else -> 0
    }

    /** Abre el pago del plan del perfil activo, marcado como venido del aviso. */
    private fun openPayment() {
        val prefs = app.protection
        startActivity(Intent(requireContext(), PaymentActivity::class.java)
            .putExtra(PaymentActivity.EXTRA_FROM_ALARM, true)
            .putExtra(PaymentActivity.EXTRA_PLAN, PlanInfo.label(prefs.planCode))
            .putExtra(PaymentActivity.EXTRA_PLAN_CODE, prefs.planCode)
            .putExtra(PaymentActivity.EXTRA_AMOUNT, priceOf(prefs.planCode))
            .putExtra(PaymentActivity.EXTRA_CURRENCY, conf?.currency ?: "CUP")
            .putExtra(PaymentActivity.EXTRA_PHONE, prefs.phone)
            .putExtra(PaymentActivity.EXTRA_NAME, prefs.clientName))
    }

    // ---- Secciones ----

    /**
     * Clears and refills listSections, so it can run on every refresh. The account rows need a
     * phone, since every account call is made with it.
     */
    private fun buildSections(account: Boolean) {
        val list = binding.listSections
        list.removeAllViews()
        list.addView(row(R.string.section_ajustes) { open(AjustesActivity::class.java) })
        list.addView(row(R.string.section_avanzado) { open(AvanzadoActivity::class.java) })
        list.addView(row(R.string.section_cortafuegos) { open(CortafuegosActivity::class.java) })
        list.addView(row(R.string.section_compartir) { open(CompartirActivity::class.java) })
        list.addView(row(R.string.section_comunidad) { open(ComunidadActivity::class.java) })
        list.addView(row(R.string.section_updates) { open(UpdatesActivity::class.java) })
        list.addView(row(R.string.profiles_title) { open(ProfilesActivity::class.java) })
        list.addView(row(R.string.diag_title) { open(DiagnosticsActivity::class.java) })
        list.addView(row(R.string.renew_title) {
            startActivity(Intent(requireContext(), RenewActivity::class.java)
                .putExtra(RenewActivity.EXTRA_PROFILE_ID, app.profiles.activeId()))
        })
        list.addView(row(R.string.section_about) { showAbout() })
        if (account) {
            list.addView(row(R.string.account_setpass_title) { passwordDialog() })
            list.addView(row(R.string.account_delete_title, R.color.c111_ember2) { deletePreview() })
        }
    }

    /** Una fila simple: texto con chevron a la derecha. */
    private fun row(label: Int, colorRes: Int = R.color.white, onClick: () -> Unit): TextView {
        val ctx = requireContext()
        // With density 2.0 the 16dp side padding is 32 px and the 14dp vertical padding 28 px.
        val dp = resources.displayMetrics.density
        return TextView(ctx).apply {
            text = getString(label)
            setTextColor(ContextCompat.getColor(ctx, colorRes))
            textSize = 15f
            setPadding((16 * dp).toInt(), (14 * dp).toInt(), (16 * dp).toInt(), (14 * dp).toInt())
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right, 0)
            setOnClickListener { onClick() }
        }
    }

    /** Una línea de texto para las tarjetas que se rellenan en código. */
    private fun line(value: String, colorRes: Int, bold: Boolean = false): TextView =
        TextView(requireContext()).apply {
            text = value
            setTextColor(ContextCompat.getColor(requireContext(), colorRes))
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }

    private fun open(screen: Class<*>) {
        startActivity(Intent(requireContext(), screen))
    }

    private fun showAbout() {
        val support = getString(R.string.about_support) + " " + getString(R.string.about_support_phone)
        val legal = getString(R.string.about_legal_title) + ": " + getString(R.string.about_legal_desc)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.section_about)
            .setMessage(listOf(getString(R.string.about_body), getString(R.string.about_company), support, legal)
                .joinToString("\n\n"))
            .setNeutralButton(R.string.about_privacy) { _, _ -> openLegal(LegalTexts.PRIVACY) }
            .setNegativeButton(R.string.about_terms) { _, _ -> openLegal(LegalTexts.TERMS) }
            .setPositiveButton(R.string.ip_close, null)
            .show()
    }

    private fun openLegal(doc: String) {
        // doc is "privacy" or "terms", the two documents LegalActivity knows.
        startActivity(Intent(requireContext(), LegalActivity::class.java).putExtra("doc", doc))
    }

    // ---- Cuenta ----

    private fun passwordDialog() {
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        val field = EditText(ctx).apply {
            hint = getString(R.string.account_password_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setPadding((20 * dp).toInt(), (10 * dp).toInt(), (20 * dp).toInt(), (10 * dp).toInt())
        }
        MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.account_setpass_title)
            .setMessage(R.string.account_setpass_msg)
            .setView(field)
            .setPositiveButton(R.string.account_setpass_ok) { _, _ -> savePassword(field.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The stored password goes as the current one; it is empty while the account has none. The
     * new password is stored only after the server accepted it.
     */
    private fun savePassword(password: String) {
        if (!PasswordMeter.isAcceptable(password)) {
            Toast.makeText(requireContext(), R.string.account_weak_pass, Toast.LENGTH_LONG).show()
            return
        }
        val prefs = app.protection
        viewLifecycleOwner.lifecycleScope.launch {
            val r = TrialApi.setPassword(prefs.phone, password, prefs.password)
            if (r.ok) {
                prefs.password = password
                prefs.passwordSet = true
            }
            if (_binding == null) return@launch
            if (r.ok) Toast.makeText(requireContext(), R.string.account_setpass_done, Toast.LENGTH_SHORT).show()
            else showAccountError(R.string.account_setpass_title, r.error)
        }
    }

    /**
     * Paso 1 de la baja: el servidor dice plan, monto pagado y reembolso. The plan and the amount
     * paid come first; the refund line waits for the second step, beside the final button.
     */
    private fun deletePreview() {
        val id = app.profiles.activeId()
        val prefs = app.profiles.prefsFor(id)
        viewLifecycleOwner.lifecycleScope.launch {
            val p = TrialApi.accountPreview(prefs.phone, prefs.password)
            if (_binding == null) return@launch
            if (!p.ok) { showAccountError(R.string.account_delete_title, p.error); return@launch }
            val refund = if (p.refundEligible) getString(R.string.account_delete_refund, p.refundAmount, p.currency)
                else getString(R.string.account_delete_norefund)
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.account_delete_title)
                .setMessage(getString(R.string.account_delete_warn, PlanInfo.label(p.plan).ifBlank { p.plan }, p.paidAmount, p.currency))
                .setPositiveButton(R.string.account_delete_next) { _, _ -> deleteConfirm(id, prefs, refund) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /** Paso 2: el reembolso y el botón final; el perfil local se quita con la cuenta. */
    private fun deleteConfirm(id: String, prefs: ProtectionPrefs, refund: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.account_delete_title)
            .setMessage(refund)
            .setPositiveButton(R.string.account_delete_confirm) { _, _ -> deleteAccount(id, prefs) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deleteAccount(id: String, prefs: ProtectionPrefs) {
        // In the app's scope: once the server has deleted the account, the local profile goes too,
        // even if the view is gone by then.
        app.scope.launch {
            val r = TrialApi.accountDelete(prefs.phone, prefs.password)
            if (!r.ok) {
                if (_binding != null) showAccountError(R.string.account_delete_title, r.error)
                return@launch
            }
            // As ProfilesActivity deletes a profile: the tunnel is stopped only when this profile
            // is the active one and connected, then renewals are rescheduled without it.
            if (app.profiles.activeId() == id && app.vpn.isUp()) {
                runCatching { app.vpn.disconnect() }
                VpnStatusService.stop(app.applicationContext)
            }
            app.profiles.remove(id)
            RenewalNotifier.schedule(app.applicationContext)
            if (_binding == null) return@launch
            render()
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.account_delete_done_title)
                .setMessage(
                    if (r.refundEligible) getString(R.string.account_delete_done_refund, r.refundAmount, r.currency)
                    else getString(R.string.account_delete_done_plain)
                )
                .setPositiveButton(R.string.ip_close, null)
                .show()
        }
    }

    /**
     * Any code not listed, including "network", shows the generic error with the code.
     */
    private fun showAccountError(title: Int, code: String) {
        val msg = when (code) {
            "bad_password" -> getString(R.string.account_bad_pass)
            "too_many_attempts" -> getString(R.string.account_locked)
            "weak_password" -> getString(R.string.account_weak_pass)
            "not_found" -> getString(R.string.account_no_user)
            "device_mismatch" -> getString(R.string.account_device_mismatch)
            "conf_failed" -> getString(R.string.account_conf_failed)
            else -> getString(R.string.error_generic, code)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(R.string.ip_close, null)
            .show()
    }
}
