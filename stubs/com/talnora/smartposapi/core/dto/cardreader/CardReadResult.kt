// Stand-in for the terminal's SmartPOS SDK: the result of an NFC read or write: its status and the
// data read (a UID or a stored value).
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class CardReadResult(val status: CardReadStatus, val data: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        status.writeToParcel(parcel, flags)
        parcel.writeString(data)
    }

    class Creator : Parcelable.Creator<CardReadResult> {
        override fun createFromParcel(parcel: Parcel): CardReadResult {
            return CardReadResult(CardReadStatus.createFromParcel(parcel), parcel.readString())
        }

        override fun newArray(size: Int): Array<CardReadResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardReadResult> = Creator()
    }
}
