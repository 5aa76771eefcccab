// Stand-in for the printer library's SunmiPrinterService: the print service's interface, with the
// Stub a service implements and the Proxy that reaches it across the binder.
package com.sunmi.peripheral.printer

import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

interface SunmiPrinterService : IInterface {
    val printerSerialNo: String?
    val printerVersion: String?
    val serviceVersion: String?
    val printerModal: String?

    /** 1 for 58 mm paper, 2 for 80 mm. */
    val printerPaper: Int

    fun updatePrinterState(): Int

    fun printerInit(callback: InnerResultCallback?)

    fun printText(text: String, callback: InnerResultCallback?)

    fun printTextWithFont(text: String, typeface: String, fontSize: Float, callback: InnerResultCallback?)

    fun setAlignment(alignment: Int, callback: InnerResultCallback?)

    fun setFontSize(fontSize: Float, callback: InnerResultCallback?)

    fun sendRAWData(data: ByteArray, callback: InnerResultCallback?)

    fun printBarCode(data: String, symbology: Int, height: Int, width: Int, textPosition: Int, callback: InnerResultCallback?)

    fun printQRCode(data: String, moduleSize: Int, errorLevel: Int, callback: InnerResultCallback?)

    fun printBitmap(bitmap: Bitmap, callback: InnerResultCallback?)

    fun lineWrap(lines: Int, callback: InnerResultCallback?)

    fun cutPaper(callback: InnerResultCallback?)

    fun enterPrinterBuffer(clean: Boolean)

    fun exitPrinterBufferWithCallback(commit: Boolean, callback: InnerResultCallback?)

    fun commitPrinterBufferWithCallback(callback: InnerResultCallback?)

    fun openDrawer(callback: InnerResultCallback?)

    /** Calls arrive as transaction FIRST_CALL_TRANSACTION + n, their arguments as Parcel values. */
    abstract class Stub : Binder(), SunmiPrinterService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        // This stub sends every call as an argument count followed by Parcel.writeValue of each
        // argument, with a callback sent as its binder in last place. AIDL-generated code writes
        // each argument by its declared type instead, so this wire format matches only another
        // copy of this stub.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code - FIRST_CALL_TRANSACTION !in 0..20) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            val a = List(data.readInt()) { data.readValue(javaClass.classLoader) }
            val cb = InnerResultCallback.asInterface(a.lastOrNull() as? IBinder)
            val result: Any? = when (code - FIRST_CALL_TRANSACTION) {
                0 -> printerSerialNo
                1 -> printerVersion
                2 -> serviceVersion
                3 -> printerModal
                4 -> printerPaper
                5 -> updatePrinterState()
                6 -> printerInit(cb)
                7 -> printText(a[0] as String, cb)
                8 -> printTextWithFont(a[0] as String, a[1] as String, a[2] as Float, cb)
                9 -> setAlignment(a[0] as Int, cb)
                10 -> setFontSize(a[0] as Float, cb)
                11 -> sendRAWData(a[0] as ByteArray, cb)
                12 -> printBarCode(a[0] as String, a[1] as Int, a[2] as Int, a[3] as Int, a[4] as Int, cb)
                13 -> printQRCode(a[0] as String, a[1] as Int, a[2] as Int, cb)
                14 -> printBitmap(a[0] as Bitmap, cb)
                15 -> lineWrap(a[0] as Int, cb)
                16 -> cutPaper(cb)
                17 -> enterPrinterBuffer(a[0] as Boolean)
                18 -> exitPrinterBufferWithCallback(a[0] as Boolean, cb)
                19 -> commitPrinterBufferWithCallback(cb)
                else -> openDrawer(cb)
            }
            reply?.writeNoException()
            // For void calls the stub still writes a null value after the exception header, and
            // its Proxy reads it back with readValue. AIDL-generated code writes nothing more for
            // a void method.
            reply?.writeValue(result.takeIf { it != Unit })
            return true
        }

        private class Proxy(private val remote: IBinder) : SunmiPrinterService {
            override fun asBinder() = remote

            private fun call(code: Int, vararg args: Any?): Any? {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(args.size)
                    args.forEach { data.writeValue(if (it is IInterface) it.asBinder() else it) }
                    remote.transact(FIRST_CALL_TRANSACTION + code, data, reply, 0)
                    reply.readException()
                    return reply.readValue(javaClass.classLoader)
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }

            override val printerSerialNo get() = call(0) as String?
            override val printerVersion get() = call(1) as String?
            override val serviceVersion get() = call(2) as String?
            override val printerModal get() = call(3) as String?
            override val printerPaper get() = call(4) as Int
            override fun updatePrinterState() = call(5) as Int
            override fun printerInit(callback: InnerResultCallback?) { call(6, callback) }
            override fun printText(text: String, callback: InnerResultCallback?) { call(7, text, callback) }
            override fun printTextWithFont(text: String, typeface: String, fontSize: Float, callback: InnerResultCallback?) { call(8, text, typeface, fontSize, callback) }
            override fun setAlignment(alignment: Int, callback: InnerResultCallback?) { call(9, alignment, callback) }
            override fun setFontSize(fontSize: Float, callback: InnerResultCallback?) { call(10, fontSize, callback) }
            override fun sendRAWData(data: ByteArray, callback: InnerResultCallback?) { call(11, data, callback) }
            override fun printBarCode(data: String, symbology: Int, height: Int, width: Int, textPosition: Int, callback: InnerResultCallback?) { call(12, data, symbology, height, width, textPosition, callback) }
            override fun printQRCode(data: String, moduleSize: Int, errorLevel: Int, callback: InnerResultCallback?) { call(13, data, moduleSize, errorLevel, callback) }
            override fun printBitmap(bitmap: Bitmap, callback: InnerResultCallback?) { call(14, bitmap, callback) }
            override fun lineWrap(lines: Int, callback: InnerResultCallback?) { call(15, lines, callback) }
            override fun cutPaper(callback: InnerResultCallback?) { call(16, callback) }
            override fun enterPrinterBuffer(clean: Boolean) { call(17, clean) }
            override fun exitPrinterBufferWithCallback(commit: Boolean, callback: InnerResultCallback?) { call(18, commit, callback) }
            override fun commitPrinterBufferWithCallback(callback: InnerResultCallback?) { call(19, callback) }
            override fun openDrawer(callback: InnerResultCallback?) { call(20, callback) }
        }

        companion object {
            private const val DESCRIPTOR = "com.sunmi.peripheral.printer.SunmiPrinterService"

            @JvmStatic
            fun asInterface(binder: IBinder?): SunmiPrinterService? =
                binder?.let { it.queryLocalInterface(DESCRIPTOR) as? SunmiPrinterService ?: Proxy(it) }
        }
    }
}
