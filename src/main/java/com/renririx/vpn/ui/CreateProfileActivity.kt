/*
 * Serves as a chooser screen for setting up a profile. Each button starts another activity while
 * this one stays on the back stack, so returning from those screens lands here again, and only the
 * back button finishes it.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.databinding.ActivityCreateProfileBinding

class CreateProfileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCreateProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        // Free trial → registration with the "H" plan preset
        binding.btnFree.setOnClickListener {
            // Only the free-trial and import paths pass extras ("preset_plan" and "new_profile");
            // the plain create and relogin buttons start their screens with no extras.
            startActivity(
                Intent(this, RegistrationActivity::class.java).putExtra("preset_plan", "H")
            )
        }

        // Create account
        binding.btnCreate.setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java))
        }

        // Already have a key
        binding.btnImport.setOnClickListener {
            startActivity(Intent(this, ImportActivity::class.java).putExtra("new_profile", true))
        }

        // Log in again to an existing profile
        binding.btnRelogin.setOnClickListener {
            startActivity(Intent(this, ReloginActivity::class.java))
        }
    }
}
