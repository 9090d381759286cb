/*
 * Shows three tappable community cards that hand off to other apps: two open a web link, one opens
 * the dialer with a number filled in, and any failed launch shows a short error toast instead of
 * crashing.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.R
import com.renririx.vpn.databinding.ActivityComunidadBinding

/** Community channels: WhatsApp group, phone contact and Facebook page. */
class ComunidadActivity : AppCompatActivity() {

    private lateinit var binding: ActivityComunidadBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComunidadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.cardWhatsapp.setOnClickListener { open(WHATSAPP) }
        binding.cardPhone.setOnClickListener {
            // ACTION_DIAL only fills in the dialer and needs no call permission; runCatching
            // catches the exception thrown when no app handles the intent.
            runCatching { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$PHONE"))) }
                .onFailure { toast() }
        }
        binding.cardFacebook.setOnClickListener { open(FACEBOOK) }
    }

    /**
     * Used by the WhatsApp and Facebook cards, so both get the same toast on failure.
     */
    private fun open(url: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .onFailure { toast() }
    }

    private fun toast() {
        Toast.makeText(this, R.string.community_open_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The channel targets are fixed here, so changing a channel means editing these values.
     */
    companion object {
        private const val WHATSAPP = "https://chat.whatsapp.com/ExampleInviteCode"
        private const val PHONE = "+5350000000"
        private const val FACEBOOK = "https://www.facebook.com/profile.php?id=100000000000000"
    }
}
