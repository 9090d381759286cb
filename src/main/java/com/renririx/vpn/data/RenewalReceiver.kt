/*
 * Receives the one-shot alarms that RenewalNotifier.schedule sets before a plan expires. The
 * alarm intent carries nothing of its own, so each firing simply runs RenewalNotifier.checkNow,
 * which works out from every profile's stored dates which reminders are due and posts them once.
 */
package com.renririx.vpn.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Alarma de renovación: comprueba los hitos vencidos y avisa. */
class RenewalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        RenewalNotifier.checkNow(context)
    }
}
