/*
 * A community card hands its link to another app, and a toast tells when no app can open it.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.view.View
import com.renririx.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ComunidadActivityTest {

    @Test
    fun cardOpensLinkOrToastsWhenNothingCan() {
        val activity = Robolectric.buildActivity(ComunidadActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.cardWhatsapp).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("chat.whatsapp.com", sent.data?.host)

        // From here an intent no installed app handles fails as on a device.
        shadowOf(activity.application).checkActivities(true)
        activity.findViewById<View>(R.id.cardPhone).performClick()
        assertEquals(activity.getString(R.string.community_open_error), ShadowToast.getTextOfLatestToast())
    }
}
