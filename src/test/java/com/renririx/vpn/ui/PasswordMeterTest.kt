/*
 * PasswordMeter's rules: the strength label for a password, and the six-character minimum that
 * registration enforces.
 */
package com.renririx.vpn.ui

import android.widget.TextView
import com.renririx.vpn.App
import com.renririx.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordMeterTest {

    @Test
    fun labelsStrengthAndAcceptsFromSixChars() {
        val app = App.instance
        // A plain TextView built on the app context is enough, since update writes the label into
        // it.
        val label = TextView(app)
        // Runs update and reads back the label, so each call shows only the rating of the given
        // password.
        fun labelOf(password: String): String {
            PasswordMeter.update(app, label, password)
            return label.text.toString()
        }
        // Three spaces rate as empty, so whitespace alone does not count as a password.
        assertEquals(app.getString(R.string.password_empty), labelOf("   "))
        assertEquals(app.getString(R.string.password_weak), labelOf("abc"))
        assertEquals(app.getString(R.string.password_medium), labelOf("abc123"))
        // Nine characters with upper and lower case, digits and a symbol reach very strong; the
        // strong label is not covered here.
        assertEquals(app.getString(R.string.password_very_strong), labelOf("Abcdef12!"))

        // Five characters fail and six pass, so six lowercase letters alone are enough for
        // registration.
        assertFalse(PasswordMeter.isAcceptable("abcde"))
        assertTrue(PasswordMeter.isAcceptable("abcdef"))
    }
}
