/*
 * The public data calls besides the account API, against the stand-in server of
 * stubs/server: RemoteConfig.load reads version.json, EnzonaApi.create makes a payment link,
 * PaymentProofApi.send records a transaction id that the account status then reports, and
 * NewsApi.list reads the news, each with one error case.
 */
package com.renririx.vpn.data

import com.renririx.vpn.newPhone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteDataTest {

    private val phone = newPhone()

    @Test
    fun remoteConfigComesFromVersionJson() = runBlocking {
        val c = RemoteConfig.load()
        assertEquals("https://vpn-provider.example/vpn-api/register", c.registerUrl)
        assertEquals(listOf(700, 3500, 6000), listOf(c.m1, c.m6, c.m12))
        assertEquals(listOf("9204129970001111", "55123456"), listOf(c.tmCard, c.tmPhone))
        assertEquals(51, c.versionCode)
    }

    @Test
    fun enzonaLinkAndPaymentProof() = runBlocking {
        TrialApi.register(phone, "Ana", "A", "secreto1")
        val e = EnzonaApi.create(phone, "A", 700, "CUP")
        assertTrue(e.ok && e.link.endsWith(e.uuid))
        // The amount must be the plan's price.
        assertEquals("bad_amount", EnzonaApi.create(phone, "A", 1, "CUP").error)

        assertEquals("bad_transaction_id", PaymentProofApi.send(phone, " ", "enzona", "A", 700, "CUP", "Ana", "register").error)
        assertTrue(PaymentProofApi.send(phone, "TX-77", "enzona", "A", 700, "CUP", "Ana", "register").ok)
        val st = TrialApi.status(phone, "secreto1")
        assertEquals(listOf(true, "TX-77", "enzona"), listOf(st.proofSent, st.proofTransactionId, st.proofSource))
        // A proof is only recorded; the plan stays unpaid until the payment is confirmed.
        assertFalse(st.paid)
    }

    @Test
    fun newsNewestFirst() = runBlocking {
        val news = NewsApi.list("https://news.vpn-provider.example/")
        assertEquals("Mantenimiento del servidor", news.first().title)
        assertEquals(PlanInfo.parseDate("2025-12-14"), news.first().createdAt)
        assertTrue(news.zipWithNext().all { (a, b) -> a.createdAt >= b.createdAt })
        // A service without the list gives the empty list.
        assertEquals(emptyList<NewsApi.News>(), NewsApi.list("https://news.vpn-provider.example/otra"))
    }
}
