/*
 * The main screen: a fragment container above the bottom navigation. The VPN, news and profile
 * tabs are fragments added once under a tag and then only shown or hidden, so each keeps its
 * state, and NewsFragment reloads through onHiddenChanged when it comes back. Tapping the news
 * tab again refreshes the list. The browser tab opens BrowserActivity instead and leaves the
 * current tab selected.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renririx.vpn.R
import com.renririx.vpn.databinding.ActivityMainBinding

/** Pantalla principal con navegación inferior: VPN, Noticias, Navegador y Perfil. */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // false keeps the previous tab selected, since the browser is its own screen.
                R.id.nav_browser -> { startActivity(Intent(this, BrowserActivity::class.java)); false }
                R.id.nav_news -> { showTab(TAG_NEWS); true }
                R.id.nav_profile -> { showTab(TAG_PROFILE); true }
                else -> { showTab(TAG_VPN); true }
            }
        }
        binding.bottomNav.setOnItemReselectedListener { item ->
            if (item.itemId == R.id.nav_news) {
                (supportFragmentManager.findFragmentByTag(TAG_NEWS) as? NewsFragment)?.refresh()
            }
        }

        // After a recreation the fragment manager restores the tabs with their shown/hidden state,
        // so only a fresh start adds the default VPN tab.
        if (savedInstanceState == null) showTab(TAG_VPN)
    }

    /**
     * Hides every other tab and shows this one, adding it the first time. Hidden fragments stay
     * attached, so showing one again calls its onHiddenChanged(false).
     */
    private fun showTab(tag: String) {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        fm.fragments.forEach { if (it.tag != tag && !it.isHidden) tx.hide(it) }
        val existing = fm.findFragmentByTag(tag)
        if (existing != null) tx.show(existing) else tx.add(R.id.nav_host, create(tag), tag)
        tx.commit()
    }

    private fun create(tag: String): Fragment = when (tag) {
        TAG_NEWS -> NewsFragment()
        TAG_PROFILE -> ProfileFragment()
        else -> VpnFragment()
    }

    companion object {
        private const val TAG_VPN = "vpn"
        private const val TAG_NEWS = "news"
        private const val TAG_PROFILE = "profile"
    }
}
