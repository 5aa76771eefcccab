// Stand-in for the terminal's SmartPOS SDK: outcome of a print call, parcelled as its ordinal.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

enum class Status : Parcelable {

    SUCCESS;

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            return values()[parcel.readInt()]
        }

        override fun newArray(size: Int): Array<Status?> {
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
