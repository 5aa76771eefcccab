/*
 * Tests the receipt printer module through ReactHarness against a PrinterDevice binder installed
 * for PrinterDevice.ACTION. Each device operation appends one entry to the device's `paper` list.
 * Print calls need a connect first; before connect, or after disconnect, they reject with the
 * "Service non connecté" message. Connecting with no installed service rejects with
 * SUNMI_NOT_FOUND.
 */
package ch.valderia.la_kaisse

import android.content.ComponentName
import com.facebook.react.bridge.ReadableMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import woyou.aidlservice.jiuiv5.PrinterDevice

@RunWith(RobolectricTestRunner::class)
class SunmiPrinterModuleTest {
    private val rn = ReactHarness()
    private val sunmi = rn.module<SunmiPrinterModule>("SunmiPrinter")

    @After fun tearDown() = rn.close()

    /** Makes [device] the print service that binding finds. */
    private fun install(device: PrinterDevice): PrinterDevice = device.also {
        // The installService call registers the device for both package-based and component-based
        // binding of the action.
        rn.installService(ComponentName(PrinterDevice.PACKAGE, PrinterDevice::class.java.name), PrinterDevice.ACTION, it)
    }

    /**
     * After setAlignment(1), printText records "text 1 24.0: Merci", carrying alignment 1 and size
     * 24.0.
     */
    @Test fun connectThenPrintsBuffersOpensTheDrawerAndDisconnects() {
        val device = install(PrinterDevice())
        assertEquals(true, rn.call { sunmi.connect(it) }.value)

        rn.call { sunmi.setAlignment(1, it) }
        assertEquals(true, rn.call { sunmi.printText("Merci", it) }.value)
        assertEquals(listOf("text 1 24.0: Merci"), device.paper)

        // Inside the buffer, the QR code and the cut are held back: paper still has one entry
        // until commitPrinterBuffer flushes them.
        rn.call { sunmi.enterPrinterBuffer(true, it) }
        rn.call { sunmi.printQRCode("https://pay.example/42", 8, 1, it) }
        rn.call { sunmi.cutPaper(it) }
        assertEquals(1, device.paper.size)
        assertEquals(true, rn.call { sunmi.commitPrinterBuffer(it) }.value)
        // The lineWrap after the commit, followed by exitPrinterBuffer(false), adds no entry to
        // the expected paper list.
        rn.call { sunmi.lineWrap(2, it) }
        rn.call { sunmi.exitPrinterBuffer(false, it) }
        assertEquals(true, rn.call { sunmi.openCashBox(it) }.value)
        assertEquals(listOf("text 1 24.0: Merci", "qr https://pay.example/42", "cut", "drawer"), device.paper)

        assertEquals(true, rn.call { sunmi.disconnect(it) }.value)
        // Disconnect leaves no bound connection in the shadow application, so the next print
        // rejects again.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isEmpty())
        assertEquals("Service non connecté", rn.call { sunmi.printText("x", it) }.message)
    }

    @Test fun printerInfoAndStatusComeFromTheDevice() {
        val device = install(PrinterDevice(paperWidthMm = 80))
        rn.call { sunmi.connect(it) }
        val info = rn.call { sunmi.getPrinterInfo(it) }.value as ReadableMap
        assertEquals(device.printerSerialNo, info.getString("serialNumber"))
        assertEquals(device.printerVersion, info.getString("printerVersion"))
        assertEquals(device.serviceVersion, info.getString("serviceVersion"))
        assertEquals(device.printerModal, info.getString("printerModal"))
        // A device with paperWidthMm 80 is reported as the string "80mm".
        assertEquals("80mm", info.getString("paperWidth"))
        assertEquals(1, rn.call { sunmi.getPrinterStatus(it) }.value)
    }

    @Test fun aCallBeforeConnectRejects() {
        install(PrinterDevice())
        val printed = rn.call { sunmi.printText("x", it) }
        assertEquals("SUNMI_ERR", printed.code)
        assertEquals("Service non connecté", printed.message)
    }

    @Test fun connectWithoutPrintServiceRejectsNotFound() {
        assertEquals("SUNMI_NOT_FOUND", rn.call { sunmi.connect(it) }.code)
    }
}
