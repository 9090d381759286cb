/*
 * Schedules and sends renewal reminders for each stored profile before its plan expires. schedule
 * sets one-shot alarms that fire RenewalReceiver at fixed offsets before expiry, while checkNow
 * compares the days left with per-profile sent flags and posts any milestone already reached. Both
 * use the profile id hash as a base for request codes and notification ids, so each profile and
 * offset gets its own entry. notify builds the text and a tap intent that opens RenewActivity for
 * that profile.
 */
package com.renririx.vpn.data

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.renririx.vpn.R
import com.renririx.vpn.ui.RenewActivity
import java.util.Calendar

/**
 * Programa las alertas de renovación antes del vencimiento de cada perfil con
 * AlarmManager; [checkNow] notifica los hitos ya cumplidos.
 */
object RenewalNotifier {

    private const val CHANNEL = "renovaciones"

    /**
     * Creating a channel that already exists is skipped, so this can run before every
     * notification; below Android O channels do not exist and nothing happens.
     */
    fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = context.getSystemService(NotificationManager::class.java)
            if (nm.getNotificationChannel(CHANNEL) == null) {
                nm.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL,
                        context.getString(R.string.renewal_channel),
                        NotificationManager.IMPORTANCE_DEFAULT,
                    ),
                )
            }
        }
    }

    /** Cancela las 4 alarmas de cada perfil y reprograma las que aplican a su plan. */
    fun schedule(context: Context) {
        val ps = ProfileStore(context)
        val am = context.getSystemService(AlarmManager::class.java)
        for (p in ps.list()) {
            val data = ps.prefsFor(p.id)
            // The broadcast intents differ only by request code, so this hash, combined with the
            // day offset, is what keeps each profile's alarms apart.
            val key = p.id.hashCode()
            val expReal = PlanInfo.isValid(data.planCode)
            val dayList = when (data.planCode) {
                "T" -> intArrayOf(1, 0)      // 24 h antes y al vencer
                "H" -> intArrayOf(0)         // solo al vencer
                else -> intArrayOf(7, 3, 0)  // 7, 3 y 0 días antes
            }
            // All four offsets are cancelled whatever the plan, so a plan change clears alarms the
            // new plan no longer uses.
            for (d in intArrayOf(7, 3, 1, 0)) {
                val pi = pendingIntent(context, key, d)
                am.cancel(pi)
                // Profiles with an invalid plan code, or with both start and expiry at zero, keep
                // only the cancellation.
                if (!expReal || (data.startEpoch == 0L && data.expiryEpoch == 0L) || d !in dayList) continue
                val exp = PlanInfo.expiryOf(data.startEpoch, data.planCode, data.expiryEpoch)
                val cal = Calendar.getInstance().also { it.timeInMillis = exp }
                if (data.planCode == "H" && d == 0) {
                    cal.timeInMillis = exp // al instante de vencer
                } else {
                    // Other milestones fire at 09:00 local time d days earlier; a "T" plan gets
                    // alarms at 09:00 the day before expiry and at 09:00 on the expiry day.
                    cal.add(Calendar.DAY_OF_MONTH, -d)
                    cal.set(Calendar.HOUR_OF_DAY, 9); cal.set(Calendar.MINUTE, 0)
                    cal.set(Calendar.SECOND, 0); cal.set(Calendar.MILLISECOND, 0)
                }
                // Times already past are not scheduled; checkNow covers those milestones.
                if (cal.timeInMillis > System.currentTimeMillis()) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pi)
                }
            }
        }
    }

    /** Comprueba hitos ya cumplidos y notifica (de-dupe) por cada perfil. */
    fun checkNow(context: Context) {
        val ps = ProfileStore(context)
        // With more than one profile, the title names the profile so reminders can be told apart.
        val multi = ps.list().size > 1
        for (p in ps.list()) {
            val data = ps.prefsFor(p.id)
            val key = p.id.hashCode()
            if (!PlanInfo.isValid(data.planCode)) continue
            if (data.startEpoch == 0L && data.expiryEpoch == 0L) continue
            val exp = PlanInfo.expiryOf(data.startEpoch, data.planCode, data.expiryEpoch)
            val left = PlanInfo.daysLeft(exp)
            if (data.planCode == "H") {
                // An "H" plan has only the expiry notice, and the sent0 flag stops it from
                // repeating.
                if (left <= 0 && !data.sent0) { data.sent0 = true; notify(context, key, 0, p.name, multi, "H", p.id) }
                continue
            }
            if (data.planCode == "T") {
                // Each call posts at most one notice per profile, checking the most urgent
                // milestone first; posting it also marks the less urgent one as sent.
                if (left <= 0 && !data.sent0) { data.sent0 = true; data.sent1 = true; notify(context, key, 0, p.name, multi, "T", p.id); continue }
                if (left <= 1 && !data.sent1) { data.sent1 = true; notify(context, key, 1, p.name, multi, "T", p.id); continue }
                continue
            }
            when {
                // The branches are tested in order, so only the first unsent milestone reached is
                // notified on this call, and the less urgent ones are marked as sent with it.
                left <= 0 && !data.sent0 -> { data.sent0 = true; data.sent3 = true; data.sent7 = true; notify(context, key, 0, p.name, multi, data.planCode, p.id) }
                left <= 3 && !data.sent3 -> { data.sent3 = true; data.sent7 = true; notify(context, key, 3, p.name, multi, data.planCode, p.id) }
                left <= 7 && !data.sent7 -> { data.sent7 = true; notify(context, key, 7, p.name, multi, data.planCode, p.id) }
            }
        }
    }

    private fun notify(context: Context, key: Int, d: Int, profile: String, multi: Boolean, planCode: String, profileId: String) {
        ensureChannel(context)
        val body = when {
            planCode == "H" && d == 0 -> context.getString(R.string.renewal_trial_0)
            d == 7 -> context.getString(R.string.renewal_7)
            d == 3 -> context.getString(R.string.renewal_3)
            d == 1 -> context.getString(R.string.renewal_1)
            else -> context.getString(R.string.renewal_0)
        }
        val title = if (multi) context.getString(R.string.renewal_title_profile, profile) else context.getString(R.string.renewal_title)
        val notif = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_vpn)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(openApp(context, key, d, profileId))
            .setAutoCancel(true)
            .build()
        // The id is fixed for each profile and offset, so posting the same milestone again
        // replaces the earlier notification.
        context.getSystemService(NotificationManager::class.java).notify(key * 31 + d, notif)
    }

    private fun openApp(context: Context, key: Int, d: Int, profileId: String): PendingIntent {
        val intent = Intent(context, RenewActivity::class.java).putExtra("profile_id", profileId)
        // Extras are ignored when PendingIntents are matched, so the request code keeps each
        // milestone's tap intent separate; FLAG_UPDATE_CURRENT refreshes the profile id.
        return PendingIntent.getActivity(
            context, key * 10 + d, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private fun pendingIntent(context: Context, key: Int, d: Int): PendingIntent {
        val intent = Intent(context, RenewalReceiver::class.java)
        return PendingIntent.getBroadcast(
            context, key * 10 + d, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
