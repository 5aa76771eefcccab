// Stand-in for the terminal's SmartPOS SDK: a SIM card: its ICCID, its slot and its operator.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class Sim(val iccId: String?, val slotId: String?, val operatorName: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iccId)
        parcel.writeString(slotId)
        parcel.writeString(operatorName)
    }

    class Creator : Parcelable.Creator<Sim> {
        override fun createFromParcel(parcel: Parcel): Sim {
            return Sim(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Sim?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sim> = Creator()
    }
}
