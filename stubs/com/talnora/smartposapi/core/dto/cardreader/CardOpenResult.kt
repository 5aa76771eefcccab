// Stand-in for the terminal's SmartPOS SDK: the result of opening the card reader: its status and
// the reader modes opened.
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class CardOpenResult(val status: CardReadStatus, val cardReaderModes: Long) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        status.writeToParcel(parcel, flags)
        parcel.writeLong(cardReaderModes)
    }

    class Creator : Parcelable.Creator<CardOpenResult> {
        override fun createFromParcel(parcel: Parcel): CardOpenResult {
            return CardOpenResult(CardReadStatus.createFromParcel(parcel), parcel.readLong())
        }

        override fun newArray(size: Int): Array<CardOpenResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardOpenResult> = Creator()
    }
}
