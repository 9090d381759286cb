/*
 * Stand-in for the app's outside services: starts StubServer when the test run starts, before any
 * test class, so that a screen reading the remote configuration in an earlier test already finds
 * the server (RemoteConfig otherwise serves its defaults for a minute after a failed read).
 * Surefire names it as a JUnit listener.
 */
package stubs.server

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class StubServerListener : RunListener() {
    override fun testRunStarted(description: Description?) = StubServer.start()
}
