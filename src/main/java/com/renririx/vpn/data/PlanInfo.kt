/*
 * Reads plan metadata from the commented header lines of a config and turns a plan code and a
 * start date into an expiry timestamp and display strings. parse yields a Parsed whose start and
 * code can then go to expiryOf. That method prefers the explicit expiry and otherwise calls
 * expiry, which uses months for the monthly codes and fixed day counts for T and H. daysLeft,
 * format and label present the result. All dates are epoch milliseconds in the device's default
 * time zone, and 0 marks a date that could not be read.
 */
package com.renririx.vpn.data

import java.util.Calendar
import java.util.Locale

/**
 * Lee la metadata que trae cada conf en su cabecera comentada:
 *   # Cliente: <usuario>
 *   # Inicio : YYYY-MM-DD
 *   # Plan   : A | B | C | D | T | H
 *   # Vence  : YYYY-MM-DD   (opcional)
 */
object PlanInfo {

    data class Parsed(
        val name: String,
        val code: String,        // A | B | C | D | T | H ...
        val startEpoch: Long,    // 0 si no se pudo leer
        val expiryEpoch: Long,   // 0 si no se pudo leer
    )

    /** Parsea la cabecera comentada de una conf. Null si no trae "# Cliente:". */
    fun parse(config: String, fallbackStart: Long): Parsed? {
        var name = ""
        var code = ""
        var start = 0L
        var expOverride = 0L
        /**
         * Each key is matched case-insensitively after trimming the line, and lines with any other
         * text are ignored. A repeated key overwrites the earlier value, so the last occurrence
         * wins.
         */
        config.lineSequence().forEach { raw ->
            val line = raw.trim()
            when {
                line.startsWith("# Cliente:", true) ->
                    name = line.substringAfter(":").trim()
                line.startsWith("# Inicio:", true) ->
                    start = parseDate(line.substringAfter(":").trim())
                line.startsWith("# Plan:", true) ->
                    code = line.substringAfter(":").trim().uppercase(Locale.US)
                line.startsWith("# Vence:", true) ->
                    expOverride = parseDate(line.substringAfter(":").trim())
            }
        }
        if (name.isEmpty()) return null // sin "# Cliente:" no hay metadata
        // Sin "# Plan:", el código sale del usuario: sólo dígitos → T;
        // A/B/C seguida sólo de dígitos → esa letra; si no, queda vacío.
        val upper = name.uppercase(Locale.US)
        /**
         * Examples: user "5551234" gives T; "b0042" gives B; "A" alone gives "" because more than
         * one character is required; "Ana" gives "".
         */
        val derived = when {
            name.all { it.isDigit() } -> "T"
            upper.length > 1 && upper[0] in "ABC" && upper.substring(1).all { it.isDigit() } ->
                upper[0].toString()
            else -> ""
        }
        val c = if (code.isNotEmpty()) code else derived
        /**
         * A missing or unparseable start date falls back to the caller's value. The expiry is
         * passed through as is, so 0 still means "none" and expiryOf will compute it.
         */
        val s = if (start == 0L) fallbackStart else start
        return Parsed(name, c, s, expOverride)
    }

    /** Vencimiento efectivo: el override (Vence:) manda; si no, Inicio + código. */
    fun expiryOf(startEpoch: Long, code: String, explicitExpiry: Long): Long =
        if (explicitExpiry > 0L) explicitExpiry else expiry(startEpoch, code)

    /**
     * T and H have no month count, so they are accepted by name. Every other unknown code is
     * invalid.
     */
    fun isValid(code: String): Boolean = months(code) > 0 || code == "T" || code == "H"

    /** Meses por código de plan (0 = no válido: T/H se tratan aparte). */
    fun months(code: String): Int = when (code) {
        "A" -> 1
        "B" -> 6
        "C" -> 12
        "D" -> 12
        else -> 0
    }

    fun label(code: String): String = when (code) {
        "A" -> "Básico (1 mes)"
        "B" -> "6 meses"
        "C" -> "Anual (12 meses)"
        "D" -> "Desarrollo (1 año)"
        "T" -> "Plan de prueba"
        "H" -> "Prueba 24h"
        else -> ""
    }

    /**
     * Calendar.add clamps to the end of a short month, so a start of 31 Jan with code A expires on
     * 28 or 29 Feb. An unknown code adds 0 months and returns the start unchanged.
     */
    fun expiry(startEpoch: Long, code: String): Long {
        val cal = Calendar.getInstance().apply { timeInMillis = startEpoch }
        when (code) {
            "T" -> cal.add(Calendar.DAY_OF_MONTH, 7)   // prueba: 7 días
            "H" -> cal.add(Calendar.DAY_OF_MONTH, 1)   // prueba: 1 día
            else -> cal.add(Calendar.MONTH, months(code))
        }
        return cal.timeInMillis
    }

    /**
     * Any parse failure returns 0 instead of throwing. A new formatter is built on each call, so
     * no formatter state is shared between calls.
     */
    fun parseDate(s: String): Long = try {
        // Fecha en hora local: cae al inicio del día (00:00).
        val f = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
        f.timeZone = java.util.TimeZone.getDefault()
        f.parse(s)?.time ?: 0L
    } catch (e: Exception) { 0L }

    fun format(epoch: Long): String =
        java.text.SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(java.util.Date(epoch))

    /** Días enteros (redondeados) entre hoy y el vencimiento, ambos llevados a las 00:00. */
    fun daysLeft(expiryEpoch: Long): Int {
        val exp = Calendar.getInstance().apply { timeInMillis = expiryEpoch; strip() }
        val today = Calendar.getInstance().apply { strip() }
        // Both ends are at local midnight, so the difference is a whole number of days, give or
        // take a daylight-saving hour. Rounding absorbs that hour, so 23 or 25 hours still count
        // as 1 day. Past expiries give negative values.
        return Math.round((exp.timeInMillis - today.timeInMillis) / 86_400_000.0).toInt()
    }

    /**
     * Clears the time of day in the calendar's own time zone, which keeps the day itself.
     */
    private fun Calendar.strip() {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
}
