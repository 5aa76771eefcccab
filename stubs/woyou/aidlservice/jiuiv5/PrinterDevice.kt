// Stand-in for the device's print service (the receipt printer behind the printer library): carries
// out each call on a paper record that it logs, holds output while buffering, answers through the
// callbacks. Tests and the example hand it to Robolectric as the service bound for ACTION in PACKAGE.
package woyou.aidlservice.jiuiv5

import android.graphics.Bitmap
import android.util.Log
import com.sunmi.peripheral.printer.InnerResultCallback
import com.sunmi.peripheral.printer.SunmiPrinterService

class PrinterDevice(
    override val printerSerialNo: String? = "PR58-0001",
    override val printerVersion: String? = "1.2.0",
    override val serviceVersion: String? = "4.1.0",
    override val printerModal: String? = "Receipt printer 58",
    paperWidthMm: Int = 58,
) : SunmiPrinterService.Stub() {
    /** What has come out of the printer, one entry per printed item. */
    val paper = mutableListOf<String>()

    /** 1: ready. */
    var state = 1

    override val printerPaper = if (paperWidthMm == 58) 1 else 2

    private var alignment = 0
    private var fontSize = DEFAULT_SIZE
    private var buffer: MutableList<String>? = null

    private fun out(item: String, callback: InnerResultCallback?) {
        buffer?.add(item) ?: print(listOf(item))
        callback?.onRunResult(true)
    }

    private fun print(items: List<String>) = items.forEach {
        Log.i(TAG, it)
        paper.add(it)
    }

    override fun updatePrinterState() = state

    override fun printerInit(callback: InnerResultCallback?) {
        alignment = 0
        fontSize = DEFAULT_SIZE
        callback?.onRunResult(true)
    }

    override fun printText(text: String, callback: InnerResultCallback?) =
        out("text $alignment $fontSize: ${text.trimEnd('\n')}", callback)

    override fun printTextWithFont(text: String, typeface: String, fontSize: Float, callback: InnerResultCallback?) =
        out("text $alignment $fontSize $typeface: ${text.trimEnd('\n')}", callback)

    override fun setAlignment(alignment: Int, callback: InnerResultCallback?) {
        this.alignment = alignment
        callback?.onRunResult(true)
    }

    override fun setFontSize(fontSize: Float, callback: InnerResultCallback?) {
        this.fontSize = fontSize
        callback?.onRunResult(true)
    }

    override fun sendRAWData(data: ByteArray, callback: InnerResultCallback?) =
        out("raw " + data.joinToString(" ") { "%02x".format(it) }, callback)

    /**
     * Only the data reaches the paper record; symbology, height, width and text position are
     * ignored here, while the Sunmi service prints the barcode with them.
     */
    override fun printBarCode(data: String, symbology: Int, height: Int, width: Int, textPosition: Int, callback: InnerResultCallback?) =
        out("barcode $data", callback)

    /**
     * Module size and error level are ignored here, unlike the Sunmi service, which sizes and
     * encodes the QR code with them.
     */
    override fun printQRCode(data: String, moduleSize: Int, errorLevel: Int, callback: InnerResultCallback?) =
        out("qr $data", callback)

    /**
     * Only the bitmap's width and height are recorded; the Sunmi service prints the image itself.
     */
    override fun printBitmap(bitmap: Bitmap, callback: InnerResultCallback?) =
        out("bitmap ${bitmap.width}x${bitmap.height}", callback)

    override fun lineWrap(lines: Int, callback: InnerResultCallback?) = out("feed $lines", callback)

    override fun cutPaper(callback: InnerResultCallback?) = out("cut", callback)

    override fun enterPrinterBuffer(clean: Boolean) {
        if (clean || buffer == null) buffer = mutableListOf()
    }

    override fun exitPrinterBufferWithCallback(commit: Boolean, callback: InnerResultCallback?) {
        if (commit) commitPrinterBufferWithCallback(callback) else callback?.onRunResult(true)
        buffer = null
    }

    override fun commitPrinterBufferWithCallback(callback: InnerResultCallback?) {
        buffer?.let {
            print(it)
            it.clear()
        }
        callback?.onPrintResult(0, "printed")
    }

    override fun openDrawer(callback: InnerResultCallback?) {
        print(listOf("drawer"))
        callback?.onRunResult(true)
    }

    companion object {
        const val PACKAGE = "woyou.aidlservice.jiuiv5"
        const val ACTION = "woyou.aidlservice.jiuiv5.PRINTER_SERVICE"
        private const val TAG = "PrinterDevice"
        private const val DEFAULT_SIZE = 24f
    }
}
