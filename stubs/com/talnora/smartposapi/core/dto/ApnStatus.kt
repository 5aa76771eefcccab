// Stand-in for the terminal's SmartPOS SDK: outcome of adding, deleting or selecting a SIM's APN;
// sent by name.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

enum class ApnStatus : Parcelable {
    SUCCESS,
    NOT_FOUND,
    ALREADY_EXISTS,
    FAILED;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApnStatus> = Creator()
    }

    class Creator : Parcelable.Creator<ApnStatus> {
        override fun createFromParcel(parcel: Parcel): ApnStatus {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ApnStatus?> {
            return arrayOfNulls(size)
        }
    }
}
