/*
 * Tests the smart-POS printer module through ReactHarness. Each test can register a printer
 * service binder for the `printer` intent, call the module with a fresh RecordingPromise, and
 * check how the promise settled and which documents reached the service as lists of lines. Binding
 * runs against Robolectric shadow mappings, so the service a test installs decides what the module
 * reaches. The harness holds a static Mockito mock of Arguments, so tearDown must close it after
 * every test.
 */
package ch.valderia.la_kaisse

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.util.Base64
import com.talnora.smartposapi.service.PrinterServiceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmartPosPrinterTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own harness and module;
     * Mockito refuses a second static mock of Arguments on a thread while one is open, which is
     * why close in tearDown is required.
     */
    private val rn = ReactHarness()
    private val printer = rn.module<SmartPosPrinterModule>("SmartPosPrinter")
    /**
     * Its `documents` list gains one list of printed lines per document, and the assertions below
     * read that list.
     */
    private val standIn = PrinterServiceStandIn()

    @After fun tearDown() = rn.close()

    /** Installs the stand-in as the service answering the `printer` intent. */
    private fun bindStandIn() = rn.installService(
        ComponentName("com.talnora.smartposapi.service", "com.talnora.smartposapi.service.PrinterService"), "printer", standIn)

    @Test fun checkConnectionResolvesWhenThePrinterIsAvailable() {
        bindStandIn()
        assertEquals(true, rn.call { printer.checkConnection(it) }.value)
    }

    /**
     * For the same action, binding by component reaches an unrelated InfoService backed by a plain
     * Binder, while binding by package reaches PrinterService; the assertion still expects true
     * from checkConnection.
     */
    @Test fun checkConnectionPassesOverAServiceThatIsNotThePrinter() {
        val pkg = "com.talnora.smartposapi.service"
        val info = ComponentName(pkg, "$pkg.InfoService")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            services = arrayOf(ServiceInfo().apply { packageName = pkg; name = info.className; exported = true })
        })
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent("printer").setComponent(info), info, Binder())
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("printer").setPackage(pkg), ComponentName(pkg, "$pkg.PrinterService"), standIn)
        assertEquals(true, rn.call { printer.checkConnection(it) }.value)
    }

    @Test fun printFromEscposBase64PrintsTheReceiptTextOnly() {
        bindStandIn()
        // Control sequences surround three text lines; the expected document keeps only the text.
        val receipt = ("\u001B@\u001Ba\u0001\u001D!\u0011LA KAISSE\n\u001D!\u0000\u001Bt\u0010\u001B-\u0001Total  12.50   \n" +
            "\u001B-\u0000\u001Bp\u0000\u0019\u0032Merci\n\u001DV\u0000").toByteArray()
        assertEquals(true, rn.call { printer.printFromEscposBase64(Base64.encodeToString(receipt, Base64.NO_WRAP), it) }.value)
        // Trailing spaces of "Total  12.50   " are dropped and the inner double space is kept.
        // Five empty lines follow the text.
        assertEquals(listOf(listOf("LA KAISSE", "Total  12.50", "Merci") + List(5) { "" }), standIn.documents)

        // Encoded as ISO-8859-1, so é is one byte; the expected "Café" means the bytes are read as
        // Latin-1.
        val latin1 = Base64.encodeToString("Café  4.50\n".toByteArray(Charsets.ISO_8859_1), Base64.NO_WRAP)
        assertEquals(true, rn.call { printer.printFromEscposBase64(latin1, it) }.value)
        assertEquals(listOf("Café  4.50") + List(5) { "" }, standIn.documents.last())
    }

    @Test fun printRejectsBlankInputAndAMissingService() {
        // No service is installed in this test: blank input rejects SMARTPOS_ARG, and a non-blank
        // Base64 payload rejects SMARTPOS_BIND.
        assertEquals("SMARTPOS_ARG", rn.call { printer.printFromEscposBase64("  ", it) }.code)
        assertEquals("SMARTPOS_BIND", rn.call { printer.printFromEscposBase64("QQ==", it) }.code)
    }
}
