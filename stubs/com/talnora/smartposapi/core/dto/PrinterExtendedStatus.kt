// Stand-in for the terminal's SmartPOS SDK: the printer's extended status and its code.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class PrinterExtendedStatus(val status: ExtendedStatus, val statusCode: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        status.writeToParcel(parcel, flags)
        parcel.writeInt(statusCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrinterExtendedStatus> {
        override fun createFromParcel(parcel: Parcel): PrinterExtendedStatus {
            return PrinterExtendedStatus(ExtendedStatus.CREATOR.createFromParcel(parcel), parcel.readInt())
        }

        override fun newArray(size: Int): Array<PrinterExtendedStatus?> {
            return arrayOfNulls(size)
        }
    }
}
