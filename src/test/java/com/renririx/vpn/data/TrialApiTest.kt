/*
 * The account calls of TrialApi against the stand-in server of stubs/server. Register,
 * status, renew, recover, login, setPassword, accountPreview and accountDelete each give their
 * result, and each gives one of the error codes the screens map.
 */
package com.renririx.vpn.data

import com.renririx.vpn.newPhone
import com.wireguard.config.Config
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrialApiTest {

    private val phone = newPhone()

    private fun publicKey(config: String) = Config.parse(config.byteInputStream()).`interface`.keyPair.publicKey

    @Test
    fun registerStatusAndRenew() = runBlocking {
        val r = TrialApi.register(phone, "Ana", "H", "secreto1")
        assertTrue(r.ok)
        val head = PlanInfo.parse(r.config, 0)!!
        assertEquals(listOf("Ana", "H"), listOf(head.name, head.code))
        // The 24 h trial is given once per device.
        assertEquals("trial_used", TrialApi.register(newPhone(), "Ana", "H", "secreto1").error)

        val st = TrialApi.status(phone, "secreto1")
        assertTrue(st.ok && st.paid && st.hasPassword)
        assertEquals(r.expiresAt, st.expiresAt)
        assertFalse(TrialApi.status(phone, "otra-clave").ok)

        assertTrue(TrialApi.renew(phone, "A", "secreto1").ok)
        assertFalse(TrialApi.status(phone, "secreto1").paid)
        // The paid plan is not paid yet, so a further renewal waits for that payment.
        assertEquals("pending_payment", TrialApi.renew(phone, "B", "secreto1").error)
    }

    @Test
    fun loginAndRecoverGiveNewKeys() = runBlocking {
        val first = TrialApi.register(phone, "Luis", "A", "secreto1").config
        assertEquals("bad_password", TrialApi.login(phone, "otra-clave").error)
        val login = TrialApi.login(phone, "secreto1")
        assertEquals(listOf("Luis", "A"), listOf(login.name, login.plan))
        assertNotEquals(publicKey(first), publicKey(login.config))

        // Support hands out the code the server printed to its log.
        val out = System.out
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(log, true))
        val code = try {
            assertEquals("no_code", TrialApi.recover(phone, "").error)
            val found = Regex("para $phone: (\\d{6})")
            val end = System.currentTimeMillis() + 5_000
            while (found.find(log.toString()) == null && System.currentTimeMillis() < end) Thread.sleep(20)
            found.find(log.toString())!!.groupValues[1]
        } finally {
            System.setOut(out)
        }
        assertEquals("bad_code", TrialApi.recover(phone, "x").error)
        val rec = TrialApi.recover(phone, code)
        assertTrue(rec.ok)
        assertNotEquals(publicKey(login.config), publicKey(rec.config))
    }

    @Test
    fun passwordChangeThenPreviewAndDelete() = runBlocking {
        TrialApi.register(phone, "Eva", "B", "secreto1")
        assertEquals("bad_password", TrialApi.setPassword(phone, "nueva-clave", "otra").error)
        assertTrue(TrialApi.setPassword(phone, "nueva-clave", "secreto1").ok)

        assertEquals("not_found", TrialApi.accountPreview(newPhone(), "nueva-clave").error)
        val p = TrialApi.accountPreview(phone, "nueva-clave")
        // Nothing was paid, so there is nothing to refund.
        assertEquals(listOf("B", 0, false, 0), listOf(p.plan, p.paidAmount, p.refundEligible, p.refundAmount))
        assertEquals("bad_password", TrialApi.accountDelete(phone, "secreto1").error)
        val d = TrialApi.accountDelete(phone, "nueva-clave")
        assertTrue(d.ok && d.deleted)
        assertFalse(TrialApi.status(phone, "nueva-clave").ok)
    }
}
