/*
 * The launcher screen. It shows the brand logo for a short moment, then opens the onboarding on
 * the first run (GlobalPrefs.onboardingDone still false) or the main screen on every later one,
 * and closes itself so Back never returns here. The wait runs in lifecycleScope, so leaving the
 * splash early cancels it and nothing is opened.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.databinding.ActivitySplashBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Pantalla de carga con la marca; decide entre bienvenida y pantalla principal. */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        lifecycleScope.launch {
            delay(SPLASH_MS)
            openNext()
        }
    }

    private fun openNext() {
        // Only the onboarding's own buttons set the flag, so it stays false until the user has
        // been through it once.
        val next = if (App.instance.global.onboardingDone) MainActivity::class.java
            else OnboardingActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }

    companion object {
        // Tiempo que se muestra el logo.
        private const val SPLASH_MS = 800L
    }
}
