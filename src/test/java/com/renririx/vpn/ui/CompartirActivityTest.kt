/*
 * The share screen shows the download page named by version.json (read from the stand-in
 * server) as text and as a QR code that decodes to it, and its button sends the share message with
 * that address through the share sheet.
 */
package com.renririx.vpn.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renririx.vpn.R
import com.renririx.vpn.data.RemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompartirActivityTest {

    @Test
    fun showsQrAndSharesDownloadPage() {
        val url = runBlocking { RemoteConfig.load() }.downloadUrl
        val activity = Robolectric.buildActivity(CompartirActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(url, activity.findViewById<TextView>(R.id.textUrl).text.toString())
        val bmp = (activity.findViewById<ImageView>(R.id.imageQr).drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val qr = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px))))
        assertEquals(url, qr.text)

        activity.findViewById<View>(R.id.btnShare).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(activity.getString(R.string.share_message) + "\n" + url, send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
