/*
 * Builds the diagnostics result list in code. Each row becomes a card with a small label line
 * above a bold value line, whose colour comes from the row's status. The container is fully
 * replaced on each call, so the caller only passes the latest rows.
 */
package com.renririx.vpn.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renririx.vpn.R

/** Renders a list of [DiagEngine.Row] as card-styled result rows. */
object DiagRender {

    fun render(context: Context, container: LinearLayout, rows: List<DiagEngine.Row>) {
        // Clearing first makes repeated runs replace earlier results instead of appending to them;
        // an empty list leaves the container empty.
        container.removeAllViews()
        // Sizes below are in dp scaled by density: at density 2.0 the 12 padding becomes 24 px and
        // the 8 top margin 16 px, and toInt drops any fraction.
        val density = context.resources.displayMetrics.density
        for (row in rows) {
            val card =
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setBackgroundResource(R.drawable.card_glass)
                    val pad = (12 * density).toInt()
                    setPadding(pad, pad, pad, pad)
                    layoutParams =
                        LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            )
                            .apply { topMargin = (8 * density).toInt() }
                }

            card.addView(
                TextView(context).apply {
                    text = row.label
                    setTextColor(ContextCompat.getColor(context, R.color.c111_mist))
                    textSize = 12f
                }
            )
            card.addView(
                TextView(context).apply {
                    text = row.value
                    setTextColor(ContextCompat.getColor(context, colorFor(row.status)))
                    textSize = 15f
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                    layoutParams =
                        LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            )
                            .apply { topMargin = (2 * density).toInt() }
                }
            )
            container.addView(card)
        }
    }

    /**
     * Returns a colour resource id, not a resolved colour, so callers go through
     * ContextCompat.getColor. The when has no else, so any new Status value must be added here to
     * compile.
     */
    fun colorFor(status: DiagEngine.Status): Int =
        when (status) {
            DiagEngine.Status.OK -> R.color.c111_green2
            DiagEngine.Status.WARN -> R.color.c111_amber2
            DiagEngine.Status.FAIL -> R.color.c111_ember2
            DiagEngine.Status.INFO -> R.color.white
        }
}
