/*
 * Shows one legal text, the privacy policy or the terms of service, chosen by the "doc" extra
 * ("privacy" or "terms"). There is no layout for it: a scrolling column with the title and the
 * body from LegalTexts is built in code. The body keeps its own line breaks.
 */
package com.renririx.vpn.ui

import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.renririx.vpn.R
import com.renririx.vpn.data.LegalTexts

/** Texto legal (Política de Privacidad o Términos de Servicio). */
class LegalActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives "", which LegalTexts answers with its generic title.
        val doc = intent.getStringExtra("doc").orEmpty()
        val dp = resources.displayMetrics.density
        val pad = (20 * dp).toInt()

        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        column.addView(TextView(this).apply {
            text = LegalTexts.title(doc)
            setTextColor(ContextCompat.getColor(this@LegalActivity, R.color.white))
            textSize = 22f
            typeface = Typeface.DEFAULT_BOLD
        })
        column.addView(TextView(this).apply {
            text = LegalTexts.body(doc)
            setTextColor(ContextCompat.getColor(this@LegalActivity, R.color.c111_mist))
            textSize = 14f
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = (12 * dp).toInt() }
        })
        setContentView(ScrollView(this).apply {
            setBackgroundResource(R.drawable.bg_screen)
            addView(column)
        })
    }
}
