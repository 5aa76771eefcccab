// Stand-in for the terminal's SmartPOS SDK: base of the items of a printed document. Each subtype
// writes its type tag first; CREATOR reads it and lets that subtype read the rest.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

abstract class PrintObject : Parcelable {

    companion object CREATOR : Parcelable.Creator<PrintObject> {
        override fun createFromParcel(parcel: Parcel): PrintObject {
            return when (val type = parcel.readString()) {
                "PrintLineObject" -> PrintLineObject.createFromParcelDynamically(parcel, true)
                "PrintEmptyLines" -> PrintEmptyLines.createFromParcelDynamically(parcel, true)
                else -> throw IllegalArgumentException("Unknown PrintObject type $type")
            }
        }

        override fun newArray(size: Int): Array<PrintObject?> {
            return arrayOfNulls(size)
        }
    }
}
