/*
 * Renewing the active profile's account against the stand-in server of stubs/server. Plan B
 * is confirmed, the profile takes the new unpaid plan and PaymentActivity opens in renew mode.
 */
package com.renririx.vpn.ui

import android.content.DialogInterface
import android.view.View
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
class RenewActivityTest {

    @Test
    fun renewOpensPaymentInRenewMode() {
        val phone = newPhone()
        // The free trial is the one plan the server lets renew, as it is paid.
        val r = runBlocking { TrialApi.register(phone, "Ana", "H", "secreto1") }
        App.instance.protection.apply {
            lastConfig = r.config; clientName = "Ana"; planCode = "H"
            startEpoch = System.currentTimeMillis(); expiryEpoch = r.expiresAt
            this.phone = phone; password = "secreto1"; paid = true
        }
        val activity = Robolectric.buildActivity(RenewActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btnRenewB).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, pay.component?.className)
        assertEquals(listOf("renew", "B", phone), listOf(pay.getStringExtra("pay_mode"),
            pay.getStringExtra("pay_plan_code"), pay.getStringExtra("pay_phone")))
        assertEquals("B", App.instance.protection.planCode)
        assertFalse(App.instance.protection.paid)
        assertTrue(activity.isFinishing)
    }
}
