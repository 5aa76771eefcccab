// Stand-in for the printer library's InnerResultCallback: the print service's answers, across the binder.
package com.sunmi.peripheral.printer

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

abstract class InnerResultCallback : Binder(), IInterface {
    init {
        attachInterface(this, DESCRIPTOR)
    }

    abstract fun onRunResult(isSuccess: Boolean)

    abstract fun onReturnString(result: String)

    abstract fun onRaiseException(code: Int, msg: String)

    abstract fun onPrintResult(code: Int, msg: String)

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code - FIRST_CALL_TRANSACTION !in 0..3) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        // Each null string read from the parcel here throws a NullPointerException through !!,
        // where AIDL-generated code would pass the null on to the callback method.
        when (code - FIRST_CALL_TRANSACTION) {
            0 -> onRunResult(data.readInt() != 0)
            1 -> onReturnString(data.readString()!!)
            2 -> onRaiseException(data.readInt(), data.readString()!!)
            else -> onPrintResult(data.readInt(), data.readString()!!)
        }
        return true
    }

    /** Passes the answers on to a callback in another process. */
    private class Proxy(private val remote: IBinder) : InnerResultCallback() {
        override fun asBinder() = remote

        private fun send(code: Int, write: Parcel.() -> Unit) {
            val data = Parcel.obtain()
            try {
                data.writeInterfaceToken(DESCRIPTOR)
                data.write()
                remote.transact(FIRST_CALL_TRANSACTION + code, data, null, FLAG_ONEWAY)
            } finally {
                data.recycle()
            }
        }

        override fun onRunResult(isSuccess: Boolean) = send(0) { writeInt(if (isSuccess) 1 else 0) }

        override fun onReturnString(result: String) = send(1) { writeString(result) }

        override fun onRaiseException(code: Int, msg: String) = send(2) { writeInt(code); writeString(msg) }

        override fun onPrintResult(code: Int, msg: String) = send(3) { writeInt(code); writeString(msg) }
    }

    companion object {
        private const val DESCRIPTOR = "com.sunmi.peripheral.printer.InnerResultCallback"

        @JvmStatic
        fun asInterface(binder: IBinder?): InnerResultCallback? =
            binder?.let { it.queryLocalInterface(DESCRIPTOR) as? InnerResultCallback ?: Proxy(it) }
    }
}
