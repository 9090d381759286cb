/*
 * On the first-run screen, Next marks onboarding as done, opens profile creation and closes.
 */
package com.renririx.vpn.ui

import android.view.View
import com.renririx.vpn.App
import com.renririx.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    @Test
    fun nextMarksDoneAndOpensCreateProfile() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnNext).performClick()

        // The flag is written to the global preferences by the click itself.
        assertTrue(App.instance.global.onboardingDone)
        assertEquals(CreateProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The activity finishes after starting profile creation, so it does not stay on the back
        // stack.
        assertTrue(activity.isFinishing)
    }
}
