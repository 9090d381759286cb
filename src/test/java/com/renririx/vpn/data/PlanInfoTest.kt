/*
 * Rules of PlanInfo that plans and renewals rest on: reading a config's header (with the plan
 * derived from the user name when the header has none) and working out the expiry.
 */
package com.renririx.vpn.data

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlanInfoTest {

    @Test
    fun parseReadsHeaderOrDerivesPlanFromUser() {
        val full = PlanInfo.parse("# Cliente: ana\n# Inicio: 2025-01-31\n# Plan: c\n[Interface]", 7L)!!
        assertEquals("ana", full.name)
        assertEquals("C", full.code)
        assertEquals(PlanInfo.parseDate("2025-01-31"), full.startEpoch)

        // No Plan line: a letter followed by digits names the plan; the start falls back.
        val derived = PlanInfo.parse("# Cliente: b0042", 7L)!!
        assertEquals("B", derived.code)
        assertEquals(7L, derived.startEpoch)
        assertEquals("T", PlanInfo.parse("# Cliente: 51234567", 0L)!!.code)
        assertNull(PlanInfo.parse("[Interface]\nPrivateKey = x", 0L))
    }

    @Test
    fun expiryUsesOverrideElsePlanLength() {
        val start = PlanInfo.parseDate("2025-01-31")
        // A month from 31 January ends on the last day of February.
        assertEquals(PlanInfo.parseDate("2025-02-28"), PlanInfo.expiryOf(start, "A", 0L))
        val day = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.DAY_OF_MONTH, 1) }
        assertEquals(day.timeInMillis, PlanInfo.expiryOf(start, "H", 0L))
        assertEquals(123L, PlanInfo.expiryOf(start, "A", 123L))
    }
}
