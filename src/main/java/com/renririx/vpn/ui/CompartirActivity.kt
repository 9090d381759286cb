/*
 * The share screen: the address of the app's download page as text and as a QR code to scan from
 * another phone, and a button that sends the share message with that address through the system
 * share sheet. The built-in address is shown at once and replaced when RemoteConfig names a
 * different one.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.R
import com.renririx.vpn.data.RemoteConfig
import com.renririx.vpn.databinding.ActivityCompartirBinding
import com.renririx.vpn.util.Qr
import kotlinx.coroutines.launch

/** Compartir la app: enlace de descarga, su QR y el mensaje para enviar. */
class CompartirActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCompartirBinding
    private var url = RemoteConfig.DEFAULT_DOWNLOAD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompartirBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnShare.setOnClickListener { share() }

        showUrl()
        lifecycleScope.launch {
            val remote = RemoteConfig.load().downloadUrl
            // Re-encoding is skipped when the config names the built-in address.
            if (remote != url) {
                url = remote
                showUrl()
            }
        }
    }

    private fun showUrl() {
        binding.textUrl.text = url
        binding.imageQr.setImageBitmap(Qr.encode(url))
    }

    private fun share() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + "\n" + url)
        }
        runCatching { startActivity(Intent.createChooser(send, getString(R.string.share_action))) }
    }
}
