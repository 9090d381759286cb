/*
 * Logging in again against the stand-in server of stubs/server. A wrong password shows its
 * message on the screen; the right one brings the account into a new active profile, as
 * registration does, and opens MainActivity.
 */
package com.renririx.vpn.ui

import android.view.View
import android.widget.EditText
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

@RunWith(RobolectricTestRunner::class)
class ReloginActivityTest {

    @Test
    fun reloginFillsProfileAndOpensMain() {
        // A new number, so the account registered next is the only one for it.
        val phone = newPhone()
        // The account is made straight through the API with plan A and the password secreto1, so
        // the relogin screen has an account to find.
        runBlocking { TrialApi.register(phone, "Ana", "A", "secreto1") }
        val activity = Robolectric.buildActivity(ReloginActivity::class.java).setup().get()
        val error = activity.findViewById<TextView>(R.id.textReloginError)
        // The +53 prefix is typed as if pasted; the later check that the profile's phone equals
        // the bare number shows it was dropped.
        activity.findViewById<EditText>(R.id.editPhone).setText("+53 $phone")
        val password = activity.findViewById<EditText>(R.id.editPassword)

        // A wrong password first: the answer arrives asynchronously, so the test waits for the
        // error view to become visible.
        password.setText("otra-clave")
        activity.findViewById<View>(R.id.btnEnter).performClick()
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.relogin_err_pass), error.text.toString())

        // The same screen is reused after the error, and the right password must still go through.
        password.setText("secreto1")
        activity.findViewById<View>(R.id.btnEnter).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val p = App.instance.protection
        assertEquals("Ana", App.instance.profiles.nameOf(App.instance.profiles.activeId()))
        assertEquals(listOf(phone, "A", "secreto1"), listOf(p.phone, p.planCode, p.password))
        // The saved config must hold a WireGuard [Interface] section, showing it came from the
        // server's answer.
        assertTrue(p.lastConfig!!.contains("[Interface]"))
    }
}
