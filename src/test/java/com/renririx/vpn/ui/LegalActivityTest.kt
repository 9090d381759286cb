/*
 * The privacy link in the registration terms opens LegalActivity for "privacy", which shows
 * that document's title and body.
 */
package com.renririx.vpn.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.TextView
import com.renririx.vpn.R
import com.renririx.vpn.data.LegalTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegalActivityTest {

    @Test
    fun privacyLinkShowsPrivacyText() {
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        val links = registration.findViewById<TextView>(R.id.textLegalLinks)
        // The links are ClickableSpans inside a Spanned, so the click is made by calling a span's
        // onClick with the TextView.
        val text = links.text as Spanned
        // The first clickable span is the privacy policy.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(links)
        // The started intent is reused below to build LegalActivity, so the screen reads the same
        // "doc" extra the link set.
        val intent = shadowOf(registration).nextStartedActivity
        assertEquals("privacy", intent.getStringExtra("doc"))

        val legal = Robolectric.buildActivity(LegalActivity::class.java, intent).setup().get()
        // The first child of content is the layout root, and its first child is the column with
        // the title at index 0 and the body at index 1; the asserts depend on this structure.
        val root = legal.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val column = root.getChildAt(0) as ViewGroup
        // The expected strings come from LegalTexts itself, so the test checks which document is
        // shown, not its wording.
        assertEquals(LegalTexts.title(LegalTexts.PRIVACY), (column.getChildAt(0) as TextView).text.toString())
        assertEquals(LegalTexts.body(LegalTexts.PRIVACY), (column.getChildAt(1) as TextView).text.toString())
    }
}
