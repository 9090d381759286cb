/*
 * Shows payment instructions for a chosen plan and lets the user send proof of payment. onCreate
 * reads the plan, amount, currency, phone, name and mode from the launching Intent, fills the
 * summary and wires every button. Proof goes out either as a prefilled wa.me chat message or as a
 * transaction id posted through PaymentProofApi. A successful post is stored in
 * App.instance.protection, so the next onCreate shows the sent state and keeps the send button
 * disabled.
 */
package com.renririx.vpn.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.PaymentProofApi
import com.renririx.vpn.databinding.ActivityEnzonaPayBinding
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.launch

class EnzonaPayActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEnzonaPayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEnzonaPayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val planLabel = intent.getStringExtra("pay_plan") ?: ""
        val planCode = (intent.getStringExtra("pay_plan_code") ?: "")
            .ifBlank { planCode(planLabel) }
        // A missing amount shows as 0 and is sent as 0; nothing here rejects it.
        val amount = intent.getIntExtra("pay_amount", 0)
        val currency = intent.getStringExtra("pay_currency") ?: "CUP"
        val phone = intent.getStringExtra("pay_phone") ?: ""
        val clientName = intent.getStringExtra("pay_name") ?: ""
        val payMode = intent.getStringExtra("pay_mode") ?: "register"
        val fromAlarm = intent.getBooleanExtra("pay_from_alarm", false)

        binding.cardPayNotice.isVisible = fromAlarm
        binding.textPayPlan.text = getString(R.string.pay_summary, planLabel, amount, currency)
        binding.textPayAmount.text = "$amount $currency"

        binding.btnCopyAmount.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Only the bare number is copied, without the currency, so it can be pasted straight
            // into an amount field.
            clipboard.setPrimaryClip(ClipData.newPlainText("monto", amount.toString()))
            Toast.makeText(this, R.string.pay_copied, Toast.LENGTH_SHORT).show()
        }
        binding.btnSendProof.setOnClickListener {
            sendProof(payMode, clientName, planLabel, amount, currency, phone)
        }
        binding.btnPaySupport.setOnClickListener { contactSupport(phone) }
        binding.btnOpenEnzona.setOnClickListener { openEnzona() }
        binding.btnPayEnzonaBack.setOnClickListener { finish() }
        binding.btnSendTxId.setOnClickListener {
            sendTxId(phone, clientName, planCode, amount, currency, payMode)
        }

        val protection = App.instance.protection
        // The saved state is restored only when the earlier proof was sent from this screen's
        // "enzona" source; a proof from another source leaves the field empty and the button
        // enabled.
        if (protection.proofSent && protection.proofSource == "enzona") {
            binding.editTxId.setText(protection.proofTransactionId)
            binding.textTxState.setText(R.string.pay_tx_sent)
            binding.btnSendTxId.isEnabled = false
        }
    }

    // Derives the plan code (A/B/C) from the plan label when none was passed.
    private fun planCode(planLabel: String): String {
        // The checks run in order, so "año" or "12" wins before "6". For example, "Plan 12 meses"
        // gives "C", "6 meses" gives "B", "Básico" gives "B" from its first letter, and an empty
        // label gives "A".
        return when {
            planLabel.contains("año", true) || planLabel.contains("12", true) -> "C"
            planLabel.contains("6", true) -> "B"
            planLabel.contains("1 mes", true) || planLabel == "A" -> "A"
            else -> planLabel.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "A"
        }
    }

    private fun openEnzona() {
        // Returns null when the package is not installed or has no launcher activity, and then a
        // toast is shown instead.
        val intent = packageManager.getLaunchIntentForPackage(ENZONA_PACKAGE)
        if (intent != null) {
            startActivity(intent)
        } else {
            Toast.makeText(this, R.string.pay_tm_missing, Toast.LENGTH_LONG).show()
        }
    }

    private fun sendProof(
        payMode: String,
        clientName: String,
        planLabel: String,
        amount: Int,
        currency: String,
        phone: String
    ) {
        // Only the exact mode "renew" picks the renewal template; any other value, including the
        // default "register", uses the registration one.
        val template = if (payMode == "renew") R.string.renew_whatsapp_msg else R.string.reg_whatsapp_msg
        val message = getString(template, clientName, planLabel, amount, currency, phone)
        openWhatsApp(message)
    }

    private fun contactSupport(phone: String) {
        openWhatsApp(getString(R.string.pay_support_msg, phone))
    }

    private fun openWhatsApp(message: String) {
        // URLEncoder applies form encoding, so spaces become "+" and line breaks become "%0A" in
        // the text query.
        val url = "https://wa.me/$SOPORTE_WHATSAPP?text=${URLEncoder.encode(message, "UTF-8")}"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // If no app can open the link, the user is sent to ComunidadActivity instead, so the
            // tap never ends in a crash.
            startActivity(Intent(this, ComunidadActivity::class.java))
        }
    }

    private fun sendTxId(
        phone: String,
        clientName: String,
        plan: String,
        amount: Int,
        currency: String,
        payMode: String
    ) {
        val txId = binding.editTxId.text.toString().trim()
        // The id is trimmed first, so a field holding only spaces is rejected here and no request
        // is made.
        if (txId.isBlank()) {
            Toast.makeText(this, R.string.pay_tx_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // The button is disabled before the coroutine starts to block a second submit while the
        // request runs. Only the failure branch turns it back on.
        binding.btnSendTxId.isEnabled = false
        binding.textTxState.setText(R.string.pay_tx_sending)
        // lifecycleScope cancels the request if the activity is destroyed, so the binding is never
        // touched after that.
        lifecycleScope.launch {
            val result = PaymentProofApi.send(
                phone = phone,
                transactionId = txId,
                source = "enzona",
                plan = plan,
                amount = amount,
                currency = currency,
                clientName = clientName,
                payMode = payMode
            )
            if (result.ok) {
                // Saving these three fields is what makes a later onCreate restore the sent state.
                App.instance.protection.apply {
                    proofSent = true
                    proofTransactionId = txId
                    proofSource = "enzona"
                }
                binding.textTxState.setText(R.string.pay_tx_sent)
                Toast.makeText(this@EnzonaPayActivity, R.string.pay_tx_sent, Toast.LENGTH_SHORT).show()
                finish()
            } else {
                binding.btnSendTxId.isEnabled = true
                val reason = proofErrorText(result.error)
                binding.textTxState.text = getString(R.string.pay_tx_error, reason)
            }
        }
    }

    private fun proofErrorText(error: String): String {
        // Known server codes map to localized messages. Any other code is shown to the user as it
        // was received.
        return when (error) {
            "bad_phone" -> getString(R.string.pay_tx_error_bad_phone)
            "bad_transaction_id" -> getString(R.string.pay_tx_error_empty_id)
            "bad_plan" -> getString(R.string.pay_tx_error_bad_plan)
            "network" -> getString(R.string.pay_tx_error_network)
            "server" -> getString(R.string.pay_tx_error_server)
            "not_configured" -> getString(R.string.pay_enzona_not_configured)
            else -> error
        }
    }

    companion object {
        private const val ENZONA_PACKAGE = "cu.xetid.apk.enzona"
        private const val SOPORTE_WHATSAPP = "5350000000"
    }
}
