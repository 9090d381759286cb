/*
 * Pasted text that is no WireGuard config stays on the screen with the invalid message; a
 * valid config with a plan header becomes a new active profile with that plan, and MainActivity
 * opens.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImportActivityTest {

    @Test
    fun pastedConfigIsCheckedThenImportedIntoNewProfile() {
        val app = App.instance
        val intent = Intent(RuntimeEnvironment.getApplication(), ImportActivity::class.java)
            .putExtra("new_profile", true)
        val activity = Robolectric.buildActivity(ImportActivity::class.java, intent).setup().get()
        val edit = activity.findViewById<EditText>(R.id.editConfig)
        val error = activity.findViewById<TextView>(R.id.textImportError)
        val import = activity.findViewById<View>(R.id.btnImport)

        edit.setText("[Interface]\nAddress = 10.8.0.2/32\n")
        import.performClick()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.import_invalid), error.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)

        // The screen keeps the pasted text trimmed.
        val config = "# Cliente: b0042\n# Inicio: 2025-01-01\n" + config().trimEnd()
        edit.setText(config)
        import.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val id = app.profiles.activeId()
        assertEquals("b0042", app.profiles.nameOf(id))
        assertEquals("B", app.protection.planCode)
        assertEquals(config, app.protection.lastConfig)
    }
}
