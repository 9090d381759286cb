/*
 * The updates screen: the installed version, the release history from Changelog with the newest
 * version on top, and a card for a newer release. The card stays hidden unless the version.json
 * read by RemoteConfig names a versionCode above this build's BuildConfig.VERSION_CODE; its button
 * then opens the download page that file names.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.BuildConfig
import com.renririx.vpn.R
import com.renririx.vpn.data.Changelog
import com.renririx.vpn.data.RemoteConfig
import com.renririx.vpn.databinding.ActivityUpdatesBinding
import kotlinx.coroutines.launch

/** Actualizaciones: versión instalada, historial de cambios y aviso de versión nueva. */
class UpdatesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUpdatesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUpdatesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.textCurrentVersion.text = getString(R.string.updates_current) + ": " + BuildConfig.VERSION_NAME
        buildHistory()

        lifecycleScope.launch {
            val conf = RemoteConfig.load()
            // The defaults RemoteConfig falls back to carry versionCode 0, so no card without the file.
            if (conf.versionCode <= BuildConfig.VERSION_CODE) return@launch
            binding.textUpdateAvailBody.text = getString(R.string.update_message) + "\n" +
                getString(R.string.version_label) + ": " + conf.versionName
            binding.btnUpdateDownload.setOnClickListener { open(conf.downloadUrl) }
            binding.cardUpdateAvailable.visibility = View.VISIBLE
        }
    }

    /** Una tarjeta por versión, la más reciente arriba; la instalada lleva la marca «Actual». */
    private fun buildHistory() {
        val dp = resources.displayMetrics.density
        val white = ContextCompat.getColor(this, R.color.white)
        // Changelog keeps the oldest entry first.
        for (entry in Changelog.entries.asReversed()) {
            val card = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.card_glass)
                val pad = (16 * dp).toInt()
                setPadding(pad, pad, pad, pad)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { topMargin = (12 * dp).toInt() }
            }
            card.addView(TextView(this).apply {
                text = if (entry.version == BuildConfig.VERSION_NAME)
                    entry.version + " · " + getString(R.string.updates_current_badge) else entry.version
                setTextColor(white)
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
            })
            entry.features.forEach { f ->
                card.addView(TextView(this).apply {
                    text = "• $f"
                    setTextColor(ContextCompat.getColor(this@UpdatesActivity, R.color.c111_mist))
                    textSize = 14f
                    setPadding(0, (4 * dp).toInt(), 0, 0)
                })
            }
            binding.listHistory.addView(card)
        }
    }

    private fun open(url: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
}
