// Stand-in for the printer library's InnerPrinterManager: binds the device's print service.
package com.sunmi.peripheral.printer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

class InnerPrinterManager private constructor() {
    /** The connection bound for each callback, ended by unBindService. */
    private val connections = HashMap<InnerPrinterCallback, ServiceConnection>()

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
        connections[callback] = conn
        return true
    }

    /**
     * Ends the binding made for [callback]. As with Context.unbindService, a callback that bound
     * nothing throws, and no onDisconnected follows.
     */
    fun unBindService(context: Context, callback: InnerPrinterCallback) =
        context.unbindService(connections.remove(callback) ?: throw IllegalArgumentException("Service not registered"))

    companion object {
        private const val PACKAGE = "woyou.aidlservice.jiuiv5"
        private const val ACTION = "woyou.aidlservice.jiuiv5.PRINTER_SERVICE"
        private val instance = InnerPrinterManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
