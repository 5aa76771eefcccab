// Stand-in for the terminal's SmartPOS SDK: printer availability, parcelled as its ordinal.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

enum class ExtendedStatus : Parcelable {

    AVAILABLE;

    companion object CREATOR : Parcelable.Creator<ExtendedStatus> {
        override fun createFromParcel(parcel: Parcel): ExtendedStatus {
            return values()[parcel.readInt()]
        }

        override fun newArray(size: Int): Array<ExtendedStatus?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }
}
