/*
 * Shows a payment screen that summarizes the requested plan from the launching intent's extras and
 * adds one tappable row per payment method to a list container. Tapping a row maps its id to a
 * method-specific screen and starts it with this screen's extras copied over, so the plan and
 * amount values reach that screen unchanged.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.R
import com.renririx.vpn.databinding.ActivityPaymentBinding

class PaymentActivity : AppCompatActivity() {

    /**
     * These keys are the contract for callers that build the launching intent; only plan, amount
     * and currency are read here, and the rest pass through to the next screen.
     */
    companion object {
        const val EXTRA_FROM_ALARM = "pay_from_alarm"
        const val EXTRA_MODE = "pay_mode"
        const val MODE_RENEW = "renew"
        const val MODE_REGISTER = "register"
        const val EXTRA_PLAN = "pay_plan"
        const val EXTRA_AMOUNT = "pay_amount"
        const val EXTRA_CURRENCY = "pay_currency"
        const val EXTRA_PLAN_CODE = "pay_plan_code"
        const val EXTRA_NAME = "pay_name"
        const val EXTRA_PHONE = "pay_phone"
    }

    private lateinit var binding: ActivityPaymentBinding

    /**
     * title and body hold string resource ids, applied to each row with setText.
     */
    private data class Method(val id: String, val title: Int, val body: Int)

    private fun methods(): List<Method> = buildList {
        add(Method("transfermovil", R.string.pay_tm_title, R.string.pay_tm_body))
        add(Method("enzona", R.string.pay_enzona_title, R.string.pay_enzona_body))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing extras fall back to an empty plan, amount 0 and currency "CUP", so the summary
        // still formats.
        val plan = intent.getStringExtra(EXTRA_PLAN).orEmpty()
        val amount = intent.getIntExtra(EXTRA_AMOUNT, 0)
        val currency = intent.getStringExtra(EXTRA_CURRENCY) ?: "CUP"
        binding.textPaySummary.text = getString(R.string.pay_summary, plan, amount, currency)

        binding.btnPayBack.setOnClickListener { finish() }

        val inflater = LayoutInflater.from(this)
        for (m in methods()) {
            // Passing the parent with attachToRoot false gives the row the list's layout params;
            // addView then attaches it.
            val row = inflater.inflate(
                R.layout.item_payment_method, binding.methodList, false
            )
            row.findViewById<TextView>(R.id.textMethodTitle).setText(m.title)
            row.findViewById<TextView>(R.id.textMethodBody).setText(m.body)
            row.setOnClickListener { open(m.id) }
            binding.methodList.addView(row)
        }
    }

    private fun open(id: String) {
        // An unrecognized id returns here without starting any screen.
        val target = when (id) {
            "transfermovil" -> TransfermovilPayActivity::class.java
            "enzona" -> EnzonaPayActivity::class.java
            else -> return
        }
        val i = Intent(this, target)
        // Forward the plan/payment extras to the chosen payment screen
        intent.extras?.let { i.putExtras(it) }
        startActivity(i)
    }
}
