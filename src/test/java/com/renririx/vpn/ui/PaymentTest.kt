/*
 * Paying an unpaid plan against the stand-in server of stubs/server. PaymentActivity shows the
 * summary and hands its extras to the Transfermóvil screen, which draws the QR, refuses an empty
 * transaction id with a toast, and sends a real one with PaymentProofApi; the id is then kept in
 * the profile and reported by the server's status.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.TrialApi
import com.renririx.vpn.newPhone
import com.renririx.vpn.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    @Test
    fun transfermovilSendsTransactionIdAndKeepsIt() {
        val phone = newPhone()
        runBlocking { TrialApi.register(phone, "Ana", "A", "secreto1") }
        App.instance.protection.apply { this.phone = phone; planCode = "A"; paid = false }
        val payIntent = Intent(App.instance, PaymentActivity::class.java)
            .putExtra("pay_plan", "1 mes").putExtra("pay_plan_code", "A")
            .putExtra("pay_amount", 650).putExtra("pay_currency", "CUP")
            .putExtra("pay_phone", phone).putExtra("pay_name", "Ana").putExtra("pay_mode", "register")
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, payIntent).setup().get()
        val summary = payment.getString(R.string.pay_summary, "1 mes", 650, "CUP")
        assertEquals(summary, payment.findViewById<TextView>(R.id.textPaySummary).text.toString())

        // The first row is Transfermóvil.
        payment.findViewById<ViewGroup>(R.id.methodList).getChildAt(0).performClick()
        val tmIntent = shadowOf(payment).nextStartedActivity
        assertEquals(TransfermovilPayActivity::class.java.name, tmIntent.component?.className)
        val tm = Robolectric.buildActivity(TransfermovilPayActivity::class.java, tmIntent).setup().get()
        assertEquals(summary, tm.findViewById<TextView>(R.id.textPayPlan).text.toString())
        assertTrue(tm.findViewById<ImageView>(R.id.imagePayQr).drawable is BitmapDrawable)

        val send = tm.findViewById<View>(R.id.btnSendTxId)
        send.performClick()
        assertEquals(tm.getString(R.string.pay_tx_empty), ShadowToast.getTextOfLatestToast())

        tm.findViewById<EditText>(R.id.editTxId).setText(" TM0012345678 ")
        send.performClick()
        waitUntil { tm.isFinishing }
        val p = App.instance.protection
        assertEquals(listOf(true, "TM0012345678", "tm"), listOf(p.proofSent, p.proofTransactionId, p.proofSource))
        val status = runBlocking { TrialApi.status(phone, "secreto1") }
        assertEquals(listOf(true, "TM0012345678", "tm"),
            listOf(status.proofSent, status.proofTransactionId, status.proofSource))
    }
}
