package ch.valderia.la_kaisse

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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class CustomerDisplayTest {
    private val rn = ReactHarness()
    private val display = rn.module<CustomerDisplayModule>("CustomerDisplay")

    @After fun tearDown() = rn.close()

    private fun shown() = ShadowDialog.getLatestDialog() as CustomerDisplayPresentation

    private fun totalShown() = shown().findViewById<TextView>(R.id.totalAmount).text.toString()

    private fun sale(total: Double) = JavaOnlyMap.of(
        "items", JavaOnlyArray.of(
            JavaOnlyMap.of("libelle", "Café", "quantity", 2, "total", 7.0),
            JavaOnlyMap.of("libelle", "Croissant", "quantity", 1, "total", total - 7.0)),
        "total", total)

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

    @Test fun updateContentOpensThePresentationWithTheRowsAndTheTotal() {
        ShadowDisplayManager.addDisplay("w1024dp-h600dp")
        display.updateContent(sale(12.5))
        assertTrue(shown().isShowing)
        assertEquals(2, shown().findViewById<LinearLayout>(R.id.itemsContainer).childCount)
        assertEquals("CHF 12.50", totalShown())
    }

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
