/*
 * Each choice of the profile-creation screen opens its own screen with the extras it needs.
 */
package com.renririx.vpn.ui

import android.view.View
import com.renririx.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateProfileActivityTest {

    @Test
    fun choicesOpenTheirScreens() {
        val activity = Robolectric.buildActivity(CreateProfileActivity::class.java).setup().get()
        // One shadow records every started intent and nextStartedActivity pops them in order, so
        // each click's intent is read right after that click.
        val shadow = shadowOf(activity)

        activity.findViewById<View>(R.id.btnFree).performClick()
        val free = shadow.nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, free.component?.className)
        // The free choice opens registration with the plan code "H" already set.
        assertEquals("H", free.getStringExtra("preset_plan"))

        activity.findViewById<View>(R.id.btnCreate).performClick()
        val create = shadow.nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, create.component?.className)
        // The create choice opens the same registration screen with no preset plan extra.
        assertNull(create.getStringExtra("preset_plan"))

        activity.findViewById<View>(R.id.btnImport).performClick()
        val import = shadow.nextStartedActivity
        assertEquals(ImportActivity::class.java.name, import.component?.className)
        // new_profile set to true marks the import as a new profile, the same extra
        // ImportActivityTest passes in.
        assertTrue(import.getBooleanExtra("new_profile", false))

        activity.findViewById<View>(R.id.btnRelogin).performClick()
        // Relogin only has its target screen checked; its extras are not.
        assertEquals(ReloginActivity::class.java.name, shadow.nextStartedActivity.component?.className)
    }
}
