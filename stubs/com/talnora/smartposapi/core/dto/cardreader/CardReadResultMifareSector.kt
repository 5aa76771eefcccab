// Stand-in for the terminal's SmartPOS SDK: the result of a MIFARE sector read: its status and the
// bytes of the sectors read.
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

class CardReadResultMifareSector(val status: CardReadStatus, val sectorData: ByteArray?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        status.writeToParcel(parcel, flags)
        parcel.writeByteArray(sectorData)
    }

    class Creator : Parcelable.Creator<CardReadResultMifareSector> {
        override fun createFromParcel(parcel: Parcel): CardReadResultMifareSector {
            return CardReadResultMifareSector(CardReadStatus.createFromParcel(parcel), parcel.createByteArray())
        }

        override fun newArray(size: Int): Array<CardReadResultMifareSector?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardReadResultMifareSector> = Creator()
    }
}
