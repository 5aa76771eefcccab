// Stand-in for the terminal's SmartPOS SDK: processor core count and load in percent.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class CPUStats(val cores: Int, val usagePercent: Float) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cores)
        parcel.writeFloat(usagePercent)
    }

    class Creator : Parcelable.Creator<CPUStats> {
        override fun createFromParcel(parcel: Parcel): CPUStats {
            return CPUStats(parcel.readInt(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<CPUStats?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CPUStats> = Creator()
    }
}
