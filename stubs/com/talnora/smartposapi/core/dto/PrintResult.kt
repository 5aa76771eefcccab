// Stand-in for the terminal's SmartPOS SDK: result of printing a document.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class PrintResult(val status: Status, val message: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        status.writeToParcel(parcel, flags)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintResult> {
        override fun createFromParcel(parcel: Parcel): PrintResult {
            return PrintResult(Status.CREATOR.createFromParcel(parcel), parcel.readString())
        }

        override fun newArray(size: Int): Array<PrintResult?> {
            return arrayOfNulls(size)
        }
    }
}
