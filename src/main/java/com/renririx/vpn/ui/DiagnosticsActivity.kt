/*
 * Shows the diagnostics screen. Each run clears the list, shows progress, waits on DiagEngine.run
 * inside a lifecycle coroutine, renders the rows through DiagRender and keeps a text report for
 * the copy button. A run starts on creation and again on each tap of the run button.
 */
package com.renririx.vpn.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.databinding.ActivityDiagnosticsBinding
import kotlinx.coroutines.launch

/** Connection diagnostics — runs the [DiagEngine] checklist and lets the user copy a report. */
class DiagnosticsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDiagnosticsBinding
    /**
     * Read through a getter, so each use goes to App.instance rather than holding a cached
     * reference.
     */
    private val app: App
        get() = App.instance

    // Plain-text report stored so the copy button can use it without re-running the checks.
    private var report: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiagnosticsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnRun.setOnClickListener { runDiag() }
        binding.btnCopy.setOnClickListener { copyReport() }

        runDiag()
    }

    private fun runDiag() {
        binding.listResults.removeAllViews()
        binding.progress.visibility = View.VISIBLE
        // Both buttons stay disabled until the coroutine finishes, so runs cannot overlap and copy
        // cannot pick up an earlier report while new results load.
        binding.btnRun.isEnabled = false
        binding.btnCopy.isEnabled = false

        // The block belongs to lifecycleScope and is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            val rows = DiagEngine.run(app)
            DiagRender.render(this@DiagnosticsActivity, binding.listResults, rows)

            report = DiagEngine.report(app, rows)
            binding.progress.visibility = View.GONE
            binding.btnRun.isEnabled = true
            binding.btnCopy.isEnabled = true
        }
    }

    private fun copyReport() {
        if (report.isBlank()) return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("VPN111", report))
        Toast.makeText(this, R.string.diag_copied, Toast.LENGTH_SHORT).show()
    }
}
