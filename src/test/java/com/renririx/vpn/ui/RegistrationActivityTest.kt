/*
 * Signing up against the stand-in server of stubs/server. The free trial, as the profile
 * chooser starts it, makes a new active profile with the server's config and opens MainActivity;
 * a paid plan is confirmed in the plan list and opens PaymentActivity after MainActivity. Bad
 * input is refused on the form, and a refusal code of the server shows in the error dialog.
 */
package com.renririx.vpn.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renririx.vpn.App
import com.renririx.vpn.R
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
class RegistrationActivityTest {

    private val app get() = App.instance

    /** Opens the sign-up screen with [intent] and fills step 1 of the form. */
    private fun fill(intent: Intent?, phone: String, password: String): RegistrationActivity {
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.editPhone).setText(phone)
        activity.findViewById<EditText>(R.id.editName).setText("Ana")
        activity.findViewById<EditText>(R.id.editPassword).setText(password)
        return activity
    }

    @Test
    fun freeTrialMakesActiveProfileAndOpensMain() {
        val chooser = Robolectric.buildActivity(CreateProfileActivity::class.java).setup().get()
        chooser.findViewById<View>(R.id.btnFree).performClick()
        val phone = newPhone()
        // The pasted +53 prefix is dropped by the form.
        val activity = fill(shadowOf(chooser).nextStartedActivity, "+53 $phone", "secreto1")
        val before = app.profiles.activeId()

        activity.findViewById<View>(R.id.btnContinue).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertTrue(app.profiles.activeId() != before)
        assertEquals("Ana", app.profiles.nameOf(app.profiles.activeId()))
        val p = app.protection
        assertEquals(listOf(phone, "H", "secreto1"), listOf(p.phone, p.planCode, p.password))
        assertTrue(p.paid)
        assertTrue(p.lastConfig!!.contains("# Plan:"))
        assertTrue(app.global.onboardingDone)
    }

    @Test
    fun paidPlanOpensPaymentAfterMain() {
        val phone = newPhone()
        val activity = fill(null, phone, "secreto1")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        activity.findViewById<View>(R.id.btnPlanA).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { activity.isFinishing }
        val started = listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)
        val pay = started.single { it.component?.className == PaymentActivity::class.java.name }
        assertTrue(started.any { it.component?.className == MainActivity::class.java.name })
        assertEquals(listOf("register", "A", phone), listOf(pay.getStringExtra("pay_mode"),
            pay.getStringExtra("pay_plan_code"), pay.getStringExtra("pay_phone")))
        assertEquals("A", app.protection.planCode)
        assertFalse(app.protection.paid)
    }

    @Test
    fun badInputAndServerRefusalAreShown() {
        // This device has had its free trial already.
        runBlocking { TrialApi.register(newPhone(), "Ana", "H", "secreto1") }
        val intent = Intent().putExtra(RegistrationActivity.EXTRA_PRESET_PLAN, "H")
        val activity = fill(intent, "5123", "secreto1")
        val error = activity.findViewById<TextView>(R.id.textRegError)
        val next = activity.findViewById<View>(R.id.btnContinue)

        next.performClick()
        assertEquals(activity.getString(R.string.reg_err_phone), error.text.toString())
        activity.findViewById<EditText>(R.id.editPhone).setText(newPhone())
        activity.findViewById<EditText>(R.id.editPassword).setText("abc")
        next.performClick()
        assertEquals(activity.getString(R.string.reg_err_pass), error.text.toString())

        activity.findViewById<EditText>(R.id.editPassword).setText("secreto1")
        next.performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.reg_err_used),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The form is free again for another try, and nothing was started.
        assertTrue(activity.findViewById<View>(R.id.btnPlanH).isEnabled)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
