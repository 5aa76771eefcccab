// Stand-in for the terminal's SmartPOS SDK: an access point name of a SIM.
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class Apn(val name: String?, val apn: String?, val user: String? = null, val password: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(apn)
        parcel.writeString(user)
        parcel.writeString(password)
    }

    class Creator : Parcelable.Creator<Apn> {
        override fun createFromParcel(parcel: Parcel): Apn {
            return Apn(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Apn?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Apn> = Creator()
    }
}
