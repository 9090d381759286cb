/*
 * Draws a QR code for a text with ZXing's encoder: the bit matrix is turned into a square bitmap,
 * black modules on white. It runs on the caller's thread and is quick enough for the main one at
 * this size.
 */
package com.renririx.vpn.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Genera la imagen QR de un texto. */
object Qr {

    /**
     * Side of the bitmap in pixels; the encoder scales the modules to fill it, quiet zone
     * included.
     */
    private const val SIZE = 512

    fun encode(text: String): Bitmap {
        // UTF-8 keeps accented text readable by scanners.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints)
        val w = matrix.width
        val h = matrix.height
        val pixels = IntArray(w * h) { i -> if (matrix.get(i % w, i / w)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
