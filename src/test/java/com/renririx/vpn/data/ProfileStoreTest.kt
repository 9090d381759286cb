/*
 * Rules of ProfileStore behind profile management: the untouched first profile gives way once a
 * real one exists, and removing the last profile brings a fresh default back.
 */
package com.renririx.vpn.data

import com.renririx.vpn.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileStoreTest {

    private val app get() = App.instance

    @Test
    fun emptyDefaultGivesWayToConfiguredProfile() {
        val store = ProfileStore(app)
        assertEquals(listOf("default"), store.list().map { it.id })
        val id = store.add("")
        store.prefsFor(id).phone = "51234567"

        val reopened = ProfileStore(app)
        assertEquals(listOf(ProfileStore.Profile(id, "Perfil 2")), reopened.list())
        assertEquals(id, reopened.activeId())
    }

    @Test
    fun removingLastProfileRecreatesDefault() {
        val id = ProfileStore(app).add("Ana")
        ProfileStore(app).prefsFor(id).lastConfig = "cfg"
        val store = ProfileStore(app)
        assertEquals(listOf(id), store.list().map { it.id })

        store.remove(id)
        assertEquals(listOf(ProfileStore.Profile("default", "Perfil 1")), store.list())
        assertEquals("default", store.activeId())
        assertNull(store.prefsFor(id).lastConfig)
    }
}
