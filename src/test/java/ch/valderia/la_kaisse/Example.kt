/*
 * Drives the app's native modules in the order the JavaScript screens call them, from a single
 * Robolectric run: installer, storage, USB printer, customer display, badge reader, both printer
 * services and the TIM terminal. Printer services are installed into the harness before their
 * modules connect. Every promise result and every event sent is printed.
 */
package ch.valderia.la_kaisse

import android.content.ComponentName
import android.util.Base64
import android.view.KeyEvent
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.talnora.smartposapi.service.PrinterServiceStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDisplayManager
import woyou.aidlservice.jiuiv5.PrinterDevice

/**
 * Plays the part of the JavaScript screens, which are not in this repository: calls the modules
 * as the screens would and prints what each promise settles with and each event sent. Not a
 * test: `./build.sh example` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * use closes the harness when the run ends.
     */
    @Test fun run() = ReactHarness().use { rn ->
        fun js(call: String, block: (Promise) -> Unit) = println("$call -> ${rn.call(block)}")

        val apk = rn.module<ApkInstallerModule>("ApkInstaller")
        js("ApkInstaller.getAppVersion()") { apk.getAppVersion(it) }
        val storage = rn.module<UsbStorageModule>("UsbStorageModule")
        js("UsbStorageModule.getStorageVolumes()") { storage.getStorageVolumes(it) }
        val usb = rn.module<UsbPrinterModule>("UsbPrinterModule")
        js("UsbPrinterModule.listUsbPrinterCandidates()") { usb.listUsbPrinterCandidates(it) }

        ShadowDisplayManager.addDisplay("w1024dp-h600dp")
        val display = rn.module<CustomerDisplayModule>("CustomerDisplay")
        js("CustomerDisplay.isSecondaryDisplayAvailable()") { display.isSecondaryDisplayAvailable(it) }
        js("CustomerDisplay.show()") { display.show(it) }
        display.updateContent(JavaOnlyMap.of(
            "items", JavaOnlyArray.of(JavaOnlyMap.of("libelle", "Café", "quantity", 2.0, "total", 8.0)),
            "total", 8.0, "theme", "dark"))
        println("CustomerDisplay.updateContent({items: [2 x Café], total: 8})")
        js("CustomerDisplay.hide()") { display.hide(it) }

        val badge = rn.module<DallasBadgeModule>("DallasBadgeModule")
        js("DallasBadgeModule.setEnabled(true, \"AB\")") { badge.setEnabled(true, "AB", it) }
        // Each DOWN and UP is 5 ms after the previous one, so the badge frame arrives in order.
        var time = 1000L
        for (code in listOf(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_ENTER)) {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                DallasKeyBridge.handle(KeyEvent(time, time, action, code, 0))
                time += 5
            }
        }
        println("keys A B 4 2 Enter typed")

        val smartPos = PrinterServiceStandIn()
        // The service object is bound under the printer component so the module connects to it;
        // its recorded documents are printed afterwards.
        rn.installService(ComponentName("com.talnora.smartposapi.service",
            "com.talnora.smartposapi.service.PrinterService"), "printer", smartPos)
        val pos = rn.module<SmartPosPrinterModule>("SmartPosPrinter")
        js("SmartPosPrinter.checkConnection()") { pos.checkConnection(it) }
        val receipt = "\u001B@\u001Ba\u0001LA KAISSE\nCafé x2   8.00\n"
        js("SmartPosPrinter.printFromEscposBase64(...)") {
            pos.printFromEscposBase64(Base64.encodeToString(receipt.toByteArray(), Base64.NO_WRAP), it)
        }
        println("  printed: ${smartPos.documents}")

        val device = PrinterDevice()
        // The Sunmi module binds to this PrinterDevice; its paper output is printed after the cut.
        rn.installService(ComponentName(PrinterDevice.PACKAGE, PrinterDevice::class.java.name), PrinterDevice.ACTION, device)
        val sunmi = rn.module<SunmiPrinterModule>("SunmiPrinter")
        js("SunmiPrinter.connect()") { sunmi.connect(it) }
        js("SunmiPrinter.printText(\"Merci\")") { sunmi.printText("Merci\n", it) }
        js("SunmiPrinter.cutPaper()") { sunmi.cutPaper(it) }
        println("  paper: ${device.paper}")

        val tim = rn.module<WorldlineTimModule>("WorldlineTim")
        // The terminal is reached at a fixed loopback address with POS id "1".
        js("WorldlineTim.initialize({fixedIp 127.0.0.1})") {
            tim.initialize(JavaOnlyMap.of("connectionMode", "fixedIp", "ipAddress", "127.0.0.1", "posId", "1"), it)
        }
        js("WorldlineTim.connect()") { tim.connect(it) }
        js("WorldlineTim.login()") { tim.login(it) }
        js("WorldlineTim.activate()") { tim.activate(it) }
        js("WorldlineTim.startTransaction(\"purchase\", 1250, \"CHF\")") {
            tim.startTransaction("purchase", 1250, "CHF", 0, false, false, null, it)
        }
        js("WorldlineTim.commit()") { tim.commit(it) }
        js("WorldlineTim.balance()") { tim.balance(it) }
        js("WorldlineTim.dispose()") { tim.dispose(it) }

        // Lists every event the modules sent during the run, badge payloads included.
        for ((name, data) in rn.context.events) println("event $name $data")
    }
}
