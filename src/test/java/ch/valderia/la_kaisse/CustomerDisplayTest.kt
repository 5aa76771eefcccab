/*
 * Robolectric tests of the customer display module on a simulated 1024x600 second screen. They
 * read back what the latest dialog, the CustomerDisplayPresentation, shows after show, hide,
 * updateContent, pause and resume.
 */
package ch.valderia.la_kaisse

import android.os.Looper
import android.view.Display
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class CustomerDisplayTest {
    private val rn = ReactHarness()
    private val display = rn.module<CustomerDisplayModule>("CustomerDisplay")

    @After fun tearDown() = rn.close()

    /**
     * The presentation is a dialog, so the most recent dialog is the one the module opened.
     */
    private fun shown() = ShadowDialog.getLatestDialog() as CustomerDisplayPresentation

    private fun totalShown() = shown().findViewById<TextView>(R.id.totalAmount).text.toString()

    /**
     * Two rows whose totals add up to the sale total; e.g. 12.5 gives 7.0 for the coffee and 5.5
     * for the croissant.
     */
    private fun sale(total: Double) = JavaOnlyMap.of(
        "items", JavaOnlyArray.of(
            JavaOnlyMap.of("libelle", "Café", "quantity", 2, "total", 7.0),
            JavaOnlyMap.of("libelle", "Croissant", "quantity", 1, "total", total - 7.0)),
        "total", total)

    /**
     * No second screen gives false; adding one gives true.
     */
    @Test fun secondaryDisplayIsAvailableOnlyOnceAdded() {
        assertEquals(false, rn.call { display.isSecondaryDisplayAvailable(it) }.value)
        ShadowDisplayManager.addDisplay("w1024dp-h600dp")
        assertEquals(true, rn.call { display.isSecondaryDisplayAvailable(it) }.value)
    }

    @Test fun showOpensTheWaitingPageOnTheSecondDisplayAndHideDismissesIt() {
        ShadowDisplayManager.addDisplay("w1024dp-h600dp")
        assertEquals(true, rn.call { display.show(it) }.value)
        val presentation = shown()
        assertTrue(presentation.isShowing)
        assertNotEquals(Display.DEFAULT_DISPLAY, presentation.display.displayId)
        assertEquals(View.VISIBLE, presentation.findViewById<View>(R.id.welcomeContainer).visibility)

        assertEquals(true, rn.call { display.hide(it) }.value)
        assertFalse(presentation.isShowing)
    }

    /**
     * updateContent opens the presentation on its own when none is showing.
     */
    @Test fun updateContentOpensThePresentationWithTheRowsAndTheTotal() {
        ShadowDisplayManager.addDisplay("w1024dp-h600dp")
        display.updateContent(JavaOnlyMap.of(
            "items", JavaOnlyArray.of(
                JavaOnlyMap.of("libelle", "Café crème", "quantity", 2, "total", 9.0),
                JavaOnlyMap.of("libelle", "Croissant au beurre", "quantity", 3, "total", 6.6),
                JavaOnlyMap.of("libelle", "Jus d'orange", "quantity", 1, "total", 4.9)),
            "total", 20.5, "amountPaid", 12.0, "change", 1.5, "amountDue", 8.5, "highlightAmountDue", true,
            "showQrCode", true, "qrCodeData", "pimpay://pay?amount=8.50", "qrCodePaymentMethod", "pimpay"))
        assertTrue(shown().isShowing)
        val rows = shown().findViewById<LinearLayout>(R.id.itemsContainer)
        assertEquals(3, rows.childCount)
        assertEquals("CHF 20.50", totalShown())

        // Sur un écran 1024x600, les lignes et le montant sous le QR code tiennent à l'écran
        shadowOf(Looper.getMainLooper()).idle()
        // The main looper is idled so layout runs; then every row must have a height and the QR
        // amount must end inside the window.
        for (i in 0 until rows.childCount) assertTrue(rows.getChildAt(i).height > 0)
        val amount = shown().findViewById<TextView>(R.id.qrCodeAmount)
        val at = IntArray(2).also { amount.getLocationInWindow(it) }
        assertTrue(amount.height > 0 && at[1] + amount.height <= shown().window!!.decorView.height)
    }

    /**
     * While paused, updates close the presentation and open no new dialog; resume shows the latest
     * total, 20.00 rather than 12.50.
     */
    @Test fun updatesWhilePausedOpenNothingAndResumeShowsTheNewest() {
        ShadowDisplayManager.addDisplay("w1024dp-h600dp")
        display.updateContent(sale(12.5))
        val first = shown()
        assertEquals(true, rn.call { display.pause(it) }.value)
        display.updateContent(sale(20.0))
        assertFalse(first.isShowing)
        assertSame(first, ShadowDialog.getLatestDialog())

        assertEquals(true, rn.call { display.resume(it) }.value)
        assertTrue(shown().isShowing)
        assertEquals("CHF 20.00", totalShown())
    }
}
