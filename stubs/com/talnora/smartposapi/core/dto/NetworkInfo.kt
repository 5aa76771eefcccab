// Stand-in for the terminal's SmartPOS SDK: the active network: its type, whether it is connected
// and the device's address on it.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class NetworkInfo(val type: String?, val isConnected: Boolean, val ipAddress: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(if (isConnected) 1 else 0)
        parcel.writeString(ipAddress)
    }

    class Creator : Parcelable.Creator<NetworkInfo> {
        override fun createFromParcel(parcel: Parcel): NetworkInfo {
            return NetworkInfo(parcel.readString(), parcel.readInt() != 0, parcel.readString())
        }

        override fun newArray(size: Int): Array<NetworkInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkInfo> = Creator()
    }
}
