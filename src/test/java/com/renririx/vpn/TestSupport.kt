/*
 * What the tests share: a WireGuard config with new keys for the tunnel stand-in, the two waits on
 * the main looper (while the tunnel calls run on the IO threads, and while the app waits for the
 * stand-in server of stubs/server), the texts of a view tree, and a new phone number.
 */
package com.renririx.vpn

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.wireguard.crypto.KeyPair
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** A WireGuard config with new keys, its peer on 127.0.0.1. */
internal fun config() = "[Interface]\nPrivateKey = ${KeyPair().privateKey.toBase64()}\nAddress = 10.8.0.2/32\n\n" +
    "[Peer]\nPublicKey = ${KeyPair().publicKey.toBase64()}\nAllowedIPs = 0.0.0.0/0\nEndpoint = 127.0.0.1:51820\n"

/** Runs the main looper until [done] holds, while the tunnel calls finish on the IO threads. */
internal fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * Lets the main looper's clock run until [done] holds, at most [millis], while the app waits for
 * the stand-in server; fails when it never holds.
 */
internal fun waitUntil(millis: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    assertTrue(done())
}

/** The texts of all TextViews in [view], in layout order. */
internal fun texts(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

/** A new phone number, so accounts made by other tests never get in the way. */
internal fun newPhone() = "5" + (1_000_000..9_999_999).random()
