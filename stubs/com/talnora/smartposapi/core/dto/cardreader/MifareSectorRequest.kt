// Stand-in for the terminal's SmartPOS SDK: the MIFARE sectors to read or write: the sector
// numbers, the key opening them and the bytes to write.
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

class MifareSectorRequest(val sectors: IntArray, val key: ByteArray?, val data: ByteArray? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntArray(sectors)
        parcel.writeByteArray(key)
        parcel.writeByteArray(data)
    }

    class Creator : Parcelable.Creator<MifareSectorRequest> {
        override fun createFromParcel(parcel: Parcel): MifareSectorRequest {
            return MifareSectorRequest(parcel.createIntArray()!!, parcel.createByteArray(), parcel.createByteArray())
        }

        override fun newArray(size: Int): Array<MifareSectorRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MifareSectorRequest> = Creator()
    }
}
