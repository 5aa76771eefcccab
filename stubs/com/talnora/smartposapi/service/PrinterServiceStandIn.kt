// Stand-in for the terminal's printer service (a device): always available, it keeps and logs the
// lines of each document it prints, blank lines included.
package com.talnora.smartposapi.service

import android.util.Log
import com.talnora.smartposapi.core.aidl.printer.IPrinterService
import com.talnora.smartposapi.core.dto.ExtendedStatus
import com.talnora.smartposapi.core.dto.PrintEmptyLines
import com.talnora.smartposapi.core.dto.PrintLineObject
import com.talnora.smartposapi.core.dto.PrintObject
import com.talnora.smartposapi.core.dto.PrintResult
import com.talnora.smartposapi.core.dto.PrinterExtendedStatus
import com.talnora.smartposapi.core.dto.Status

class PrinterServiceStandIn : IPrinterService.Stub() {
    /** The lines of each printed document, in print order. */
    val documents = mutableListOf<List<String>>()

    override fun getExtendedStatusOfPrinter() = PrinterExtendedStatus(ExtendedStatus.AVAILABLE, 0)

    override fun printDocument(document: List<PrintObject>): PrintResult {
        val lines = document.flatMap {
            when (it) {
                is PrintLineObject -> listOf(it.data.orEmpty())
                is PrintEmptyLines -> List(it.count) { "" }
                else -> emptyList()
            }
        }
        lines.forEach { Log.i("PrinterStandIn", it) }
        documents.add(lines)
        return PrintResult(Status.SUCCESS, "${lines.size} lines printed")
    }
}
