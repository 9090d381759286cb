/*
 * Shows each VPN profile that has a config as a card with its name, an active badge, a plan or
 * expiry subtitle and action buttons. The whole list is rebuilt from app.profiles on create, on
 * resume and after every change, so the cards never hold state of their own. Switching and
 * deleting run in lifecycleScope coroutines. Both stop a running tunnel and the status service
 * before they change the profile store. Renaming goes through a dialog and then rebuilds the list.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.renririx.vpn.App
import com.renririx.vpn.R
import com.renririx.vpn.data.PlanInfo
import com.renririx.vpn.databinding.ActivityProfilesBinding
import com.renririx.vpn.data.RenewalNotifier
import com.renririx.vpn.vpn.VpnStatusService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Manage VPN profiles: switch the active account, rename, or delete them.
 */
class ProfilesActivity : AppCompatActivity() {
    /**
     * Reads App.instance each time it is used; nothing is cached in the activity.
     */
    private val app get() = App.instance
    private lateinit var binding: ActivityProfilesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfilesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        // New profiles are made in another activity; they show up when this screen resumes,
        // because onResume rebuilds the list.
        binding.btnAddProfile.setOnClickListener { startActivity(Intent(this, CreateProfileActivity::class.java)) }
        buildList()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here picks up changes made on other screens; calling it again after onCreate
        // is harmless because buildList clears the rows first.
        buildList()
    }

    private fun buildList() {
        val rows = binding.listProfiles
        // Clearing first lets buildList be called any number of times without duplicating cards.
        rows.removeAllViews()
        val activeId = app.profiles.activeId()
        // Density turns dp into pixels, e.g. at density 2.0 the 16dp padding becomes 32px and the
        // 12dp top margin becomes 24px.
        val dp = resources.displayMetrics.density
        // Only profiles that have a config are listed.
        val all = app.profiles.list().filter { app.profiles.isConfigured(it.id) }
        // The empty-state text depends on the filtered list, so profiles with no config count as
        // absent.
        binding.textEmptyProfiles.visibility = if (all.isEmpty()) View.VISIBLE else View.GONE

        for (p in all) {
            val isActive = p.id == activeId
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

            // Row: name + "Active" badge.
            val head = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            head.addView(
                TextView(this).apply {
                    text = p.name
                    setTextColor(ContextCompat.getColor(this@ProfilesActivity, R.color.white))
                    textSize = 16f
                    typeface = Typeface.DEFAULT_BOLD
                    // Zero width with weight 1 makes the name fill the free space, which pushes
                    // the optional badge to the right edge.
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                },
            )
            if (isActive) {
                head.addView(
                    TextView(this).apply {
                        text = getString(R.string.profile_active)
                        setTextColor(ContextCompat.getColor(this@ProfilesActivity, R.color.c111_green2))
                        textSize = 12f
                        typeface = Typeface.DEFAULT_BOLD
                    },
                )
            }
            card.addView(head)

            // Subtitle: plan + expiry, or the empty-profile text.
            card.addView(
                TextView(this).apply {
                    text = subtitle(p.id)
                    setTextColor(ContextCompat.getColor(this@ProfilesActivity, R.color.c111_mist))
                    textSize = 13f
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply { topMargin = (4 * dp).toInt() }
                },
            )

            // Actions.
            val actions = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { topMargin = (8 * dp).toInt() }
            }
            // The active profile gets no Use button, and the card tap below is guarded the same
            // way, so activate is never started for the profile already active.
            if (!isActive) {
                actions.addView(actionButton(getString(R.string.profile_use), R.color.c111_sky) { activate(p.id) })
            }
            actions.addView(actionButton(getString(R.string.profile_rename), R.color.c111_fog) { renameDialog(p.id, p.name) })
            actions.addView(actionButton(getString(R.string.profile_delete), R.color.c111_ember2) { deleteDialog(p.id, p.name) })
            card.addView(actions)

            // Tapping the card also switches to it (convenience).
            card.setOnClickListener { if (!isActive) activate(p.id) }

            rows.addView(card)
        }
    }

    private fun actionButton(label: String, colorRes: Int, onClick: () -> Unit): Button {
        val dp = resources.displayMetrics.density
        return Button(this).apply {
            text = label
            isAllCaps = false
            textSize = 13f
            setBackgroundColor(Color.TRANSPARENT)
            setTextColor(ContextCompat.getColor(this@ProfilesActivity, colorRes))
            setPadding((10 * dp).toInt(), 0, (10 * dp).toInt(), 0)
            // Zero minimums let the button shrink to its text and padding, so three fit on one
            // row.
            minWidth = 0
            minHeight = 0
            // Removing the state list animator drops the default button's press elevation and
            // shadow, which suits the transparent background.
            stateListAnimator = null
            setOnClickListener { onClick() }
        }
    }

    private fun subtitle(id: String): String {
        val prefs = app.profiles.prefsFor(id)
        // Chooses the subtitle in order: no saved config gives the empty text; a valid plan code
        // with a non-zero start or expiry epoch gives label plus formatted expiry; otherwise the
        // stored plan name, or the empty text if that is blank.
        if (prefs.lastConfig.isNullOrBlank()) {
            return getString(R.string.profile_empty)
        }
        // Both epochs at zero means no dates are known, e.g. a valid plan with startEpoch 0 and
        // expiryEpoch 0 falls through to the plan name.
        if (PlanInfo.isValid(prefs.planCode) && (prefs.startEpoch != 0L || prefs.expiryEpoch != 0L)) {
            val expiry = PlanInfo.expiryOf(prefs.startEpoch, prefs.planCode, prefs.expiryEpoch)
            return "${PlanInfo.label(prefs.planCode)} · ${getString(R.string.expires_short)} ${PlanInfo.format(expiry)}"
        }
        return prefs.planName.ifBlank { getString(R.string.profile_empty) }
    }

    /** Make [id] the active profile, disconnecting the tunnel first if it is up. */
    private fun activate(id: String) {
        lifecycleScope.launch {
            val wasOnline = app.vpn.isUp()
            if (wasOnline) {
                // A failed disconnect is swallowed so the switch still goes ahead; the status
                // service is stopped either way.
                runCatching { app.vpn.disconnect() }
                VpnStatusService.stop(this@ProfilesActivity)
            }
            // The tunnel is torn down before the active id changes, so a running connection never
            // belongs to a profile that is no longer active.
            app.profiles.setActive(id)
            // Rebuilding moves the Active badge and the Use button to match the new active
            // profile.
            buildList()
            Toast.makeText(
                this@ProfilesActivity,
                getString(R.string.profile_switched, app.profiles.nameOf(id)),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    private fun renameDialog(id: String, current: String) {
        val dp = resources.displayMetrics.density
        val field = EditText(this).apply {
            hint = getString(R.string.profile_name_hint)
            setText(current)
            setPadding((20 * dp).toInt(), (10 * dp).toInt(), (20 * dp).toInt(), 0)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.profile_rename_title)
            .setView(field)
            .setPositiveButton(R.string.action_save) { _, _ ->
                app.profiles.rename(id, field.text.toString())
                buildList()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deleteDialog(id: String, name: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.profile_delete)
            .setMessage(getString(R.string.profile_delete_confirm, name))
            .setPositiveButton(R.string.profile_delete) { _, _ ->
                lifecycleScope.launch {
                    // The tunnel is only stopped when the profile being deleted is the active one
                    // and is connected; deleting any other profile leaves the connection alone.
                    if (app.profiles.activeId() == id && app.vpn.isUp()) {
                        runCatching { app.vpn.disconnect() }
                        VpnStatusService.stop(this@ProfilesActivity)
                    }
                    app.profiles.remove(id)
                    // Rescheduled after removal, so the renewal scheduling runs against the
                    // profile set without the deleted entry.
                    RenewalNotifier.schedule(this@ProfilesActivity)
                    buildList()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
