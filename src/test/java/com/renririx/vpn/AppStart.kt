/*
 * Starts the app under Robolectric, its host here, as Android would start it: Robolectric runs
 * App.onCreate first, then the launcher activity named by the manifest is created and shown. The
 * screen the launcher leads to is started the same way, and its class and visible texts are
 * printed. The stand-in server of stubs/server is started first. This is the README's start
 * command (mvn -q test-compile exec:exec@start); it is no test, and surefire does not run it.
 */
package com.renririx.vpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen = show(launch)
        // The launcher hands on to the next screen, as the splash does.
        shadowOf(screen).nextStartedActivity?.let { screen = show(it) }
        println("Pantalla: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    /** Creates, starts and resumes the activity the intent names, and runs its queued work. */
    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent): Activity {
        val name = RuntimeEnvironment.getApplication().packageManager
            .resolveActivity(intent, 0)!!.activityInfo.name
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
        return activity
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            StubServer.start()
            exitProcess(if (JUnitCore.runClasses(AppStart::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
