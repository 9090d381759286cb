/*
 * Shows a payment screen for a plan whose name, amount, currency, phone, name and mode arrive as
 * intent extras, and offers two ways to report payment: a chat message built from a string
 * resource, or a transaction ID posted through PaymentProofApi. A QR code for the TM_PACKAGE app
 * is drawn at once from built-in data and redrawn if RemoteConfig yields a different payload. A
 * successful ID submission writes proofSent, proofTransactionId and proofSource into
 * App.instance.protection. onCreate reads those same fields to show a sent state and lock the
 * button when this screen is reopened.
 */
package com.renririx.vpn.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.PaymentProofApi
import com.renririx.vpn.data.RemoteConfig
import com.renririx.vpn.databinding.ActivityTransfermovilPayBinding
import com.renririx.vpn.util.Qr
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.launch

class TransfermovilPayActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTransfermovilPayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransfermovilPayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val plan = intent.getStringExtra("pay_plan").orEmpty()
        val sentPlanCode = intent.getStringExtra("pay_plan_code").orEmpty()
        // An explicit pay_plan_code wins; only a blank or absent one falls back to deriving a code
        // from the plan name, so with no code and plan "6 meses" the result is "B".
        val planCode = sentPlanCode.ifBlank { planCode(plan) }
        // A missing amount is shown and sent as 0.
        val amount = intent.getIntExtra("pay_amount", 0)
        val currency = intent.getStringExtra("pay_currency") ?: "CUP"
        val phone = intent.getStringExtra("pay_phone").orEmpty()
        val name = intent.getStringExtra("pay_name").orEmpty()
        // Any mode other than "renew" is treated as registration when sendProof picks its message
        // template.
        val mode = intent.getStringExtra("pay_mode") ?: "register"
        val openFromAlarm = intent.getBooleanExtra("pay_from_alarm", false)
        binding.cardPayNotice.visibility = if (openFromAlarm) View.VISIBLE else View.GONE
        binding.btnPaySupport.setOnClickListener { contactSupport(phone) }

        binding.textPayPlan.text = getString(R.string.pay_summary, plan, amount, currency)
        binding.textPayAmount.text = "$amount $currency"

        binding.btnCopyAmount.setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("monto", amount.toString()))
            Toast.makeText(this, R.string.pay_copied, Toast.LENGTH_SHORT).show()
        }
        binding.btnSendProof.setOnClickListener { sendProof(mode, name, plan, amount, currency, phone) }
        binding.btnOpenTm.setOnClickListener { openTransfermovil() }
        binding.btnPayTmBack.setOnClickListener { finish() }
        // The transaction ID is sent with the single-letter plan code, while the chat message in
        // sendProof carries the plan name.
        binding.btnSendTxId.setOnClickListener { sendTxId(phone, name, planCode, amount, currency, mode) }

        // Only a proof recorded from this screen (source "tm") restores the ID and disables
        // resubmission; a proof with another source leaves the form editable.
        if (App.instance.protection.proofSent &&
            App.instance.protection.proofSource == "tm"
        ) {
            binding.editTxId.setText(App.instance.protection.proofTransactionId)
            binding.textTxState.setText(R.string.pay_tx_sent)
            binding.btnSendTxId.isEnabled = false
        }

        // Built-in QR first; replaced once the remote config provides different payment data.
        val initialPayload = qrPayload(RemoteConfig.DEFAULT_TM_CARD, RemoteConfig.DEFAULT_TM_PHONE)
        binding.imagePayQr.setImageBitmap(Qr.encode(initialPayload))
        lifecycleScope.launch {
            val config = RemoteConfig.load()
            val payload = qrPayload(config.tmCard, config.tmPhone)
            // Comparing payloads skips re-encoding when the config matches the built-in data.
            if (payload != initialPayload) {
                binding.imagePayQr.setImageBitmap(Qr.encode(payload))
            }
        }
    }

    /**
     * Card and phone are inserted unchanged, so the QR content differs only when one of them
     * differs.
     */
    private fun qrPayload(card: String, phone: String): String =
        "TRANSFERMOVIL_ETECSA,TRANSFERENCIA,$card,$phone,"

    /**
     * Abre Transfermóvil si está instalada; si no, avisa al usuario.
     */
    private fun openTransfermovil() {
        val intent = packageManager.getLaunchIntentForPackage(TM_PACKAGE)
        if (intent != null) {
            // The flag is set only when a launch intent exists, so it records an attempt to open
            // the app, not a completed payment.
            App.instance.protection.tmOpened = true
            startActivity(intent)
        } else {
            Toast.makeText(this, R.string.pay_tm_missing, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens a chat with a prefilled support message naming the user's phone; if no activity
     * handles the URL, ComunidadActivity is opened instead.
     */
    private fun contactSupport(phone: String) {
        val msg = getString(R.string.pay_support_msg, phone)
        val uri = Uri.parse("https://wa.me/5350000000?text=" + URLEncoder.encode(msg, "UTF-8"))
        try { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
        catch (_: ActivityNotFoundException) { startActivity(Intent(this, ComunidadActivity::class.java)) }
    }

    /**
     * Picks the renewal or registration template, both filled with name, plan, amount, currency
     * and phone in that order, and opens it the same way as contactSupport.
     */
    private fun sendProof(mode: String, name: String, plan: String, amount: Int, currency: String, phone: String) {
        val msg = if (mode == "renew") {
            getString(R.string.renew_whatsapp_msg, name, plan, amount, currency, phone)
        } else {
            getString(R.string.reg_whatsapp_msg, name, plan, amount, currency, phone)
        }
        val uri = Uri.parse("https://wa.me/5350000000?text=" + URLEncoder.encode(msg, "UTF-8"))
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: ActivityNotFoundException) {
            startActivity(Intent(this, ComunidadActivity::class.java))
        }
    }

    /**
     * Checks run in order, so "1 año" yields "C" before the "1 mes" test is reached; "12 meses"
     * gives "C", "1 mes" gives "A", "Premium" gives "P", and an empty plan gives "A".
     */
    private fun planCode(plan: String): String = when {
        plan.contains("año", ignoreCase = true) || plan.contains("12") -> "C"
        plan.contains("6") -> "B"
        plan.contains("1 mes", ignoreCase = true) || plan == "A" -> "A"
        else -> plan.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "A"
    }

    private fun sendTxId(phone: String, name: String, plan: String, amount: Int, currency: String, mode: String) {
        val txId = binding.editTxId.text.toString().trim()
        if (txId.isBlank()) {
            Toast.makeText(this, R.string.pay_tx_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // The button stays disabled while the request runs so a second tap cannot send the ID
        // twice; it is re-enabled only on failure.
        binding.btnSendTxId.isEnabled = false
        binding.textTxState.setText(R.string.pay_tx_sending)
        lifecycleScope.launch {
            val result = PaymentProofApi.send(phone, txId, "tm", plan, amount, currency, name, mode)
            if (result.ok) {
                App.instance.protection.apply {
                    proofSent = true
                    proofTransactionId = txId
                    proofSource = "tm"
                }
                binding.textTxState.setText(R.string.pay_tx_sent)
                Toast.makeText(this@TransfermovilPayActivity, R.string.pay_tx_sent, Toast.LENGTH_SHORT).show()
                // On success the screen closes, and reopening it shows the sent state through the
                // check in onCreate.
                finish()
            } else {
                binding.btnSendTxId.isEnabled = true
                binding.textTxState.text = getString(R.string.pay_tx_error, errorText(result.error))
            }
        }
    }

    /**
     * Maps known error codes to localized text; any other code is shown raw inside the
     * pay_tx_error message.
     */
    private fun errorText(error: String): String = when (error) {
        "bad_transaction_id" -> getString(R.string.pay_tx_error_empty_id)
        "server" -> getString(R.string.pay_tx_error_server)
        "not_configured" -> getString(R.string.pay_enzona_not_configured)
        "network" -> getString(R.string.pay_tx_error_network)
        "bad_phone" -> getString(R.string.pay_tx_error_bad_phone)
        "bad_plan" -> getString(R.string.pay_tx_error_bad_plan)
        else -> error
    }

    companion object {
        private const val TM_PACKAGE = "cu.etecsa.cubacel.tr.tm"
    }
}
