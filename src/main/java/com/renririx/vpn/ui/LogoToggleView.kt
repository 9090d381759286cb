/*
 * The round logo that serves as the connect button on the VPN screen and as the mark on the
 * splash. It draws a plain filled circle whose colour tells the state: green while connected,
 * ember while not. setConnected switches the colour and redraws; taps are left to the click
 * listener the screen sets.
 */
package com.renririx.vpn.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.renririx.vpn.R

/** Logo-botón de conexión: círculo verde (conectado) o brasa (desconectado). */
class LogoToggleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var connected = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /** Cambia el color según el estado del túnel. */
    fun setConnected(value: Boolean) {
        if (connected == value) return
        connected = value
        invalidate()
    }

    /**
     * With wrap_content the view takes DEFAULT_DP; otherwise the layout's size is used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val def = (DEFAULT_DP * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = ContextCompat.getColor(context, if (connected) R.color.c111_green else R.color.c111_ember)
        // The circle fits the smaller side, centred inside the padding.
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val r = minOf(w, h) / 2f
        canvas.drawCircle(paddingLeft + w / 2f, paddingTop + h / 2f, r, paint)
    }

    companion object {
        private const val DEFAULT_DP = 160
    }
}
