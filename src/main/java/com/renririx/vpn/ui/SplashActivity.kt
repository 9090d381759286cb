/*
 * The launcher screen. It shows the brand logo while the next screen starts: the onboarding on
 * the first run (GlobalPrefs.onboardingDone still false), the main screen on every later one. It
 * closes itself at once, so Back never returns here.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renririx.vpn.App
import com.renririx.vpn.databinding.ActivitySplashBinding

/** Pantalla de carga con la marca; decide entre bienvenida y pantalla principal. */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        openNext()
    }

    private fun openNext() {
        // Only the onboarding's own buttons set the flag, so it stays false until the user has
        // been through it once.
        val next = if (App.instance.global.onboardingDone) MainActivity::class.java
            else OnboardingActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
