/*
 * The diagnostics screen runs DiagEngine against the stand-in server of stubs/server: the rows
 * rendered by DiagRender carry the address and country from Cloudflare's trace, no loss over its
 * three fetches and a resolved DNS name; copy puts the report with those rows on the clipboard.
 */
package com.renririx.vpn.ui

import android.content.ClipboardManager
import android.view.View
import com.renririx.vpn.R
import com.renririx.vpn.texts
import com.renririx.vpn.waitUntil
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagnosticsActivityTest {

    @Test
    fun rowsCarryTraceAndDnsAndCopyPutsTheReport() {
        val activity = Robolectric.buildActivity(DiagnosticsActivity::class.java).setup().get()
        val copy = activity.findViewById<View>(R.id.btnCopy)
        waitUntil(30_000) { copy.isEnabled }
        val shown = texts(activity.findViewById(R.id.listResults))
        assertTrue(shown.toString(), "127.0.0.1  ·  XX" in shown)
        assertTrue(activity.getString(R.string.diag_loss_value, 0, 3) in shown)

        copy.performClick()
        val report = activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(report.contains("${activity.getString(R.string.diag_ip)}: 127.0.0.1  ·  XX"))
        val dns = report.lines().first { it.startsWith(activity.getString(R.string.diag_dns) + ": ") }
        assertNotEquals(activity.getString(R.string.diag_dns) + ": " + activity.getString(R.string.diag_dns_fail), dns)
    }
}
