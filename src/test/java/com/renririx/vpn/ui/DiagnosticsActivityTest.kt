/*
 * J6: the diagnostics screen runs DiagEngine against the stand-in server of stubs/server: the rows
 * rendered by DiagRender carry the address and country from Cloudflare's trace, no loss over its
 * three fetches and a resolved DNS name; copy puts the report with those rows on the clipboard.
 */
package com.renririx.vpn.ui

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renririx.vpn.R
import java.time.Duration
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class DiagnosticsActivityTest {

    @Before
    fun startServer() = StubServer.start()

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun rowsCarryTraceAndDnsAndCopyPutsTheReport() {
        val activity = Robolectric.buildActivity(DiagnosticsActivity::class.java).setup().get()
        val copy = activity.findViewById<View>(R.id.btnCopy)
        val end = System.currentTimeMillis() + 30_000
        while (!copy.isEnabled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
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
