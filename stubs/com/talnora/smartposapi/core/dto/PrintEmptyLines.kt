// Stand-in for the terminal's SmartPOS SDK: blank lines fed into a document, each lineHeight dots high.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class PrintEmptyLines(val count: Int, val lineHeight: Int) : PrintObject() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString("PrintEmptyLines")
        parcel.writeInt(count)
        parcel.writeInt(lineHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintEmptyLines> {
        override fun createFromParcel(parcel: Parcel): PrintEmptyLines {
            return createFromParcelDynamically(parcel, false)
        }

        fun createFromParcelDynamically(parcel: Parcel, skipObjectType: Boolean): PrintEmptyLines {
            if (!skipObjectType) {
                parcel.readString()
            }
            return PrintEmptyLines(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<PrintEmptyLines?> {
            return arrayOfNulls(size)
        }
    }
}
