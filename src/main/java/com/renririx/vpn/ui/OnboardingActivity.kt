/*
 * First-run screen with two buttons. Both mark onboarding as done in the app's global settings and
 * close this activity, and Next also opens profile creation.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.App
import com.renririx.vpn.databinding.ActivityOnboardingBinding

/** Onboarding guiado: omitir o ir directo a crear perfil
 *  (registro local, sin login). */
class OnboardingActivity : AppCompatActivity() {

    private val app get() = App.instance
    private lateinit var binding: ActivityOnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSkip.setOnClickListener {
            // The flag is set here too, so skipping counts as finishing onboarding.
            app.global.onboardingDone = true
            finish()
        }
        binding.btnNext.setOnClickListener {
            app.global.onboardingDone = true
            startActivity(Intent(this, CreateProfileActivity::class.java))
            finish()
        }
    }
}
