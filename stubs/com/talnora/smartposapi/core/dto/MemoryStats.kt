// Stand-in for the terminal's SmartPOS SDK: total and available memory in bytes.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class MemoryStats(val totalBytes: Long, val availableBytes: Long) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(totalBytes)
        parcel.writeLong(availableBytes)
    }

    class Creator : Parcelable.Creator<MemoryStats> {
        override fun createFromParcel(parcel: Parcel): MemoryStats {
            return MemoryStats(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<MemoryStats?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemoryStats> = Creator()
    }
}
