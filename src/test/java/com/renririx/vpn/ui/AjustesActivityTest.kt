/*
 * The auto-boot switch writes GlobalPrefs.autoBoot, the battery line tells whether the
 * optimisation still applies, and the terms button opens LegalActivity with doc "terms".
 */
package com.renririx.vpn.ui

import android.content.Context
import android.os.PowerManager
import android.view.View
import android.widget.TextView
import com.google.android.material.materialswitch.MaterialSwitch
import com.renririx.vpn.App
import com.renririx.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AjustesActivityTest {

    @Test
    fun autoBootBatteryAndLegal() {
        val controller = Robolectric.buildActivity(AjustesActivity::class.java).setup()
        val activity = controller.get()
        val battery = activity.findViewById<TextView>(R.id.textBatteryStatus)
        assertEquals(activity.getString(R.string.battery_on), battery.text.toString())

        activity.findViewById<MaterialSwitch>(R.id.switchAutoBoot).performClick()
        assertFalse(App.instance.global.autoBoot)

        // The user lifts the optimisation in the system dialog and comes back.
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        shadowOf(pm).setIgnoringBatteryOptimizations(activity.packageName, true)
        controller.pause().resume()
        assertEquals(activity.getString(R.string.battery_off), battery.text.toString())

        activity.findViewById<View>(R.id.btnLegalTerms).performClick()
        val legal = shadowOf(activity).nextStartedActivity
        assertEquals(LegalActivity::class.java.name, legal.component?.className)
        assertEquals("terms", legal.getStringExtra("doc"))
    }
}
