/*
 * Parcels a card-reader outcome as a single int holding its ordinal and restores it through the
 * companion CREATOR, so the writer and the reader must agree on the enum order.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

/**
 * Values are ordinals 0 to 11 for parcelling.
 * Do not change the order, do not reuse ordinal values, or incompatibility is guaranteed.
 */
enum class CardReadStatus() : Parcelable {

    ERROR_READING,
    ERROR_WRITING,
    AUTH_ERROR,
    SUCCESS,
    UNKNOWN_ERROR,
    DEVICE_ACCESS_ERROR,
    CARD_NOT_PRESENTED_OR_NOT_SUPPORTED,
    CARD_READ_TIMEOUT,
    DEVICE_ALREADY_IN_USE,
    OPERATION_NOT_ALLOWED,
    BUFFER_SIZE_TOO_SMALL,
    INVALID_OR_UNSUPPORTED_APDU;

    constructor(parcel: Parcel) : this()

    companion object CREATOR : Parcelable.Creator<CardReadStatus> {
        override fun createFromParcel(parcel: Parcel): CardReadStatus {
            val ordinal = parcel.readInt()
            // An ordinal of -1 or of at least 12 (for example 12 read from the parcel) falls back
            // to UNKNOWN_ERROR instead of indexing past values().
            return if (ordinal == -1 || ordinal >= values().size) UNKNOWN_ERROR else values()[ordinal]
        }

        override fun newArray(size: Int): Array<CardReadStatus?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // A null destination writes nothing.
        dest?.writeInt(ordinal)
    }
}
