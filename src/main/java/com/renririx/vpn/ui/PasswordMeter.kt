/*
 * Gives a live password-strength label. attach shows the level for the current text and recomputes
 * it on every edit. score turns a password into a level from 0 to 4, and labelFor and colorFor map
 * that level to a string and a color resource. isAcceptable is a separate length-only check that
 * does not use the score.
 */
package com.renririx.vpn.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renririx.vpn.R

/** Medidor de fortaleza local de contraseña. Mínimo 6 caracteres. */
object PasswordMeter {

    private const val MIN_LENGTH = 6

    /** Conecta el medidor a un campo de contraseña y a su etiqueta de estado. */
    fun attach(edit: EditText, label: TextView) {
        val context = edit.context
        // The first update makes the label correct before any keystroke, for example when the
        // field is prefilled.
        update(context, label, edit.text?.toString().orEmpty())
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                update(context, label, s?.toString().orEmpty())
            }
        })
    }

    fun update(context: Context, label: TextView, password: String) {
        val level = score(password)
        label.text = context.getString(labelFor(level))
        label.setTextColor(ContextCompat.getColor(context, colorFor(level)))
        // Keeps the current typeface family and makes it bold.
        label.setTypeface(label.typeface, Typeface.BOLD)
    }

    /** Validación mínima de aceptación: 6 caracteres (sin más requisitos). */
    fun isAcceptable(password: String): Boolean = password.length >= MIN_LENGTH

    /** 0 vacío · 1 débil · 2 media · 3 fuerte · 4 muy fuerte. */
    private fun score(password: String): Int {
        // Whitespace-only text counts as empty and gets level 0.
        if (password.isBlank()) return 0
        if (password.length < MIN_LENGTH) return 1
        // Points start at one base point, plus one each for length of at least 8, length of at
        // least 12, a digit, a lowercase letter, an uppercase letter and a non-alphanumeric
        // character, so the total runs from 1 to 7.
        var s = 1
        if (password.length >= 8) s++
        if (password.length >= 12) s++
        if (password.any { it.isDigit() }) s++
        if (password.any { it.isLowerCase() }) s++
        if (password.any { it.isUpperCase() }) s++
        if (password.any { !it.isLetterOrDigit() }) s++
        return when {
            // "abc123" scores 1 plus a digit plus lowercase, which is 3, so level 2. "Abcdef12!"
            // scores 6 for the base, length of at least 8, digit, lowercase, uppercase and symbol,
            // so level 4.
            s >= 6 -> 4
            s >= 4 -> 3
            s >= 3 -> 2
            else -> 1
        }
    }

    private fun labelFor(level: Int) = when (level) {
        1 -> R.string.password_weak
        2 -> R.string.password_medium
        3 -> R.string.password_strong
        4 -> R.string.password_very_strong
        else -> R.string.password_empty
    }

    private fun colorFor(level: Int) = when (level) {
        1 -> R.color.c111_ember2
        2 -> R.color.c111_amber2
        3, 4 -> R.color.c111_green2
        else -> R.color.c111_mist
    }
}
