// Stand-in for the printer library's InnerPrinterCallback: told when the print service is bound or gone.
package com.sunmi.peripheral.printer

abstract class InnerPrinterCallback {
    abstract fun onConnected(service: SunmiPrinterService)

    abstract fun onDisconnected()
}
