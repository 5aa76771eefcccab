// Stand-in for the terminal's SmartPOS SDK: whether the device runs as a production or a
// development unit; sent by name.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

enum class DeviceMode : Parcelable {
    PRODUCTION,
    DEVELOPMENT;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceMode> = Creator()
    }

    class Creator : Parcelable.Creator<DeviceMode> {
        override fun createFromParcel(parcel: Parcel): DeviceMode {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DeviceMode?> {
            return arrayOfNulls(size)
        }
    }
}
