// Stand-in for the printer library's InnerPrinterManager: binds the device's print service.
package com.sunmi.peripheral.printer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

class InnerPrinterManager private constructor() {
    private var connection: ServiceConnection? = null

    /** False when the device has no print service to bind. */
    fun bindService(context: Context, callback: InnerPrinterCallback): Boolean {
        val intent = Intent(ACTION).setPackage(PACKAGE)
        if (context.packageManager.resolveService(intent, 0) == null) return false
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) =
                callback.onConnected(SunmiPrinterService.Stub.asInterface(binder)!!)

            override fun onServiceDisconnected(name: ComponentName) = callback.onDisconnected()
        }
        if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) return false
        connection = conn
        return true
    }

    fun unBindService(context: Context, callback: InnerPrinterCallback) {
        connection?.let { context.unbindService(it) }
        connection = null
        callback.onDisconnected()
    }

    companion object {
        private const val PACKAGE = "woyou.aidlservice.jiuiv5"
        private const val ACTION = "woyou.aidlservice.jiuiv5.PRINTER_SERVICE"
        private val instance = InnerPrinterManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
