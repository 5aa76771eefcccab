// Stand-in for the terminal's SmartPOS SDK: layout of a printed line (no property is used here).
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

class PrintLineProperties : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintLineProperties> {
        override fun createFromParcel(parcel: Parcel): PrintLineProperties {
            return PrintLineProperties()
        }

        override fun newArray(size: Int): Array<PrintLineProperties?> {
            return arrayOfNulls(size)
        }
    }
}
