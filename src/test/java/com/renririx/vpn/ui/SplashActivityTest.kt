/*
 * After App.onCreate, the splash opens the onboarding on the first run and the main screen once
 * onboarding is done, closing itself each time.
 */
package com.renririx.vpn.ui

import com.renririx.vpn.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** Starts the splash and returns the class name of the screen it started. */
    private fun next(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun firstRunOpensOnboardingThenMain() {
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
        assertEquals(OnboardingActivity::class.java.name, next())

        App.instance.global.onboardingDone = true
        assertEquals(MainActivity::class.java.name, next())
    }
}
