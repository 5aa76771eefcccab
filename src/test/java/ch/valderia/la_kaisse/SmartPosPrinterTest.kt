package ch.valderia.la_kaisse

import android.content.ComponentName
import android.util.Base64
import com.talnora.smartposapi.service.PrinterServiceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmartPosPrinterTest {
    private val rn = ReactHarness()
    private val printer = rn.module<SmartPosPrinterModule>("SmartPosPrinter")
    private val standIn = PrinterServiceStandIn()

    @After fun tearDown() = rn.close()

    /** Installs the stand-in as the service answering the `printer` intent. */
    private fun bindStandIn() = rn.installService(
        ComponentName("com.talnora.smartposapi.service", "com.talnora.smartposapi.service.PrinterService"), "printer", standIn)

    @Test fun checkConnectionResolvesWhenThePrinterIsAvailable() {
        bindStandIn()
        assertEquals(true, rn.call { printer.checkConnection(it) }.value)
    }

    @Test fun printFromEscposBase64PrintsTheReceiptTextOnly() {
        bindStandIn()
        val receipt = ("\u001B@\u001Ba\u0001\u001D!\u0011LA KAISSE\n\u001D!\u0000\u001Bt\u0010\u001B-\u0001Total  12.50   \n" +
            "\u001B-\u0000\u001Bp\u0000\u0019\u0032Merci\n\u001DV\u0000").toByteArray()
        assertEquals(true, rn.call { printer.printFromEscposBase64(Base64.encodeToString(receipt, Base64.NO_WRAP), it) }.value)
        assertEquals(listOf(listOf("LA KAISSE", "Total  12.50", "Merci") + List(5) { "" }), standIn.documents)
    }

    @Test fun printRejectsBlankInputAndAMissingService() {
        assertEquals("SMARTPOS_ARG", rn.call { printer.printFromEscposBase64("  ", it) }.code)
        assertEquals("SMARTPOS_BIND", rn.call { printer.printFromEscposBase64("QQ==", it) }.code)
    }
}
