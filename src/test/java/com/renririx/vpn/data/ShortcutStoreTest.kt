/*
 * The browser's shortcut limit: the store takes twelve shortcuts and refuses the thirteenth.
 */
package com.renririx.vpn.data

import com.renririx.vpn.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShortcutStoreTest {

    @Test
    fun refusesShortcutsPastTwelve() {
        val store = ShortcutStore(App.instance)
        repeat(ShortcutStore.MAX) { assertTrue(store.add(Shortcut("s$it", "https://s$it.example"))) }
        assertFalse(store.add(Shortcut("extra", "https://extra.example")))
        assertEquals(ShortcutStore.MAX, store.all().size)
    }
}
