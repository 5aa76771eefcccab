// Stand-in for the terminal's SmartPOS SDK: battery level in percent and whether it is charging.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class BatteryStatus(val level: Int, val isCharging: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeInt(if (isCharging) 1 else 0)
    }

    class Creator : Parcelable.Creator<BatteryStatus> {
        override fun createFromParcel(parcel: Parcel): BatteryStatus {
            return BatteryStatus(parcel.readInt(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BatteryStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BatteryStatus> = Creator()
    }
}
