/*
 * The profile tab of MainActivity against the stand-in server of stubs/server. It shows the
 * active profile and the payment state that TrialApi.status brings, its pay alarm opens
 * PaymentActivity, the password row sets a new password, the delete row removes the account after
 * its preview, and a wrong stored password is refused with its message.
 */
package com.renririx.vpn.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.PaymentProofApi
import com.renririx.vpn.data.TrialApi
import com.renririx.vpn.newPhone
import com.renririx.vpn.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    /** A new number for each test. */
    private val phone = newPhone()
    private val app get() = App.instance
    private lateinit var tab: View

    /** A plan A account at the server, kept in a new active profile as RegistrationActivity keeps it. */
    private fun account(stored: String = "secreto1"): String {
        val r = runBlocking { TrialApi.register(phone, "Ana", "A", "secreto1") }
        val id = app.profiles.add("Ana")
        app.profiles.setActive(id)
        app.protection.apply {
            lastConfig = r.config; clientName = "Ana"; planCode = "A"
            startEpoch = System.currentTimeMillis(); expiryEpoch = r.expiresAt
            phone = this@ProfileFragmentTest.phone; password = stored; paid = false
        }
        return id
    }

    private fun openTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_profile
        shadowOf(Looper.getMainLooper()).idle()
        tab = activity.supportFragmentManager.fragments.single { it is ProfileFragment }.requireView()
    }

    private fun text(id: Int) = tab.findViewById<TextView>(id).text.toString()

    private fun clickRow(label: Int) {
        val rows = tab.findViewById<ViewGroup>(R.id.listSections)
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            .single { it.text == app.getString(label) }.performClick()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Waits for a dialog other than [before] and returns it. */
    private fun nextDialog(before: AlertDialog?): AlertDialog {
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return dialog()
    }

    /** Types into the password dialog the row opened and saves. */
    private fun enterPassword(value: String): AlertDialog {
        val d = nextDialog(null)
        fun edit(v: View): EditText? = v as? EditText
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(d.window!!.decorView)!!.setText(value)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return d
    }

    @Test
    fun tabShowsProfileAndPaymentStateAndAlarmOpensPayment() {
        account()
        runBlocking { PaymentProofApi.send(phone, "TX77", "tm", "A", 700, "CUP", "Ana", "register") }
        openTab()
        // The row waits for the server's answer: until then paid is not known.
        waitUntil { app.protection.paidKnown && text(R.id.textAlarmBody).contains("700") }
        assertEquals("Ana", text(R.id.textProfileTitle))
        assertEquals("Básico (1 mes)", text(R.id.textPlan))
        assertEquals("Pago: Comprobante enviado", text(R.id.textPayment))
        assertTrue(text(R.id.textPaymentHint).contains("TX77"))
        assertEquals("tm", app.protection.proofSource)
        assertEquals("Versión: 1.21.0", text(R.id.textAppVersion))

        val alarm = tab.findViewById<View>(R.id.cardPayAlarm)
        assertEquals(View.VISIBLE, alarm.visibility)
        alarm.performClick()
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, pay.component?.className)
        assertTrue(pay.getBooleanExtra("pay_from_alarm", false))
        assertEquals(listOf("A", "700", phone), listOf(pay.getStringExtra("pay_plan_code"),
            pay.getIntExtra("pay_amount", 0).toString(), pay.getStringExtra("pay_phone")))
    }

    @Test
    fun passwordRowSetsTheNewPassword() {
        account()
        openTab()
        clickRow(R.string.account_setpass_title)
        enterPassword("nueva-clave")
        waitUntil { app.protection.password == "nueva-clave" }
        assertTrue(runBlocking { TrialApi.status(phone, "nueva-clave") }.ok)
    }

    @Test
    fun wrongStoredPasswordIsRefused() {
        account(stored = "otra-clave")
        openTab()
        clickRow(R.string.account_setpass_title)
        val asked = enterPassword("nueva-clave")
        assertEquals(app.getString(R.string.account_bad_pass), message(nextDialog(asked)))
        assertEquals("otra-clave", app.protection.password)
        assertTrue(runBlocking { TrialApi.status(phone, "secreto1") }.ok)
    }

    @Test
    fun accountDeletedAfterPreview() {
        val id = account()
        openTab()
        clickRow(R.string.account_delete_title)
        val preview = nextDialog(null)
        // Plan A was never paid here, so nothing was paid and nothing is refunded.
        assertEquals(app.getString(R.string.account_delete_warn, "Básico (1 mes)", 0, "CUP"), message(preview))
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val confirm = nextDialog(preview)
        assertEquals(app.getString(R.string.account_delete_norefund), message(confirm))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val done = nextDialog(confirm)
        assertEquals(app.getString(R.string.account_delete_done_plain), message(done))
        assertFalse(id in app.profiles.list().map { it.id })
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.emptyProfile).visibility)
        assertFalse(runBlocking { TrialApi.status(phone, "secreto1") }.ok)
    }
}
