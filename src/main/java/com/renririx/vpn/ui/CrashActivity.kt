/*
 * Recovery screen that App's crash handler opens in a fresh task after an uncaught exception.
 * It shows the stack trace passed in the "trace" extra, copies it to the clipboard so the user
 * can send it to support, and closes on request.
 */
package com.renririx.vpn.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.databinding.ActivityCrashBinding

/** Pantalla de error: muestra la traza, la copia y cierra. */
class CrashActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCrashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCrashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without the extra the trace area is simply empty.
        val trace = intent.getStringExtra("trace").orEmpty()
        binding.textTrace.text = trace

        binding.btnCopy.setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("VPN111", trace))
        }
        binding.btnClose.setOnClickListener { finish() }
    }
}
