/*
 * Carries the result of an NFC command: optional response bytes, a CardReadStatus and an optional
 * message. writeToParcel and Creator.createFromParcel handle the three fields in the same order.
 * The companion exposes a Creator instance as the static CREATOR field that Android looks up.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class NfcCommandResponse(
    val responseData: ByteArray?,
    val status: CardReadStatus,
    val errorMessage: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByteArray(responseData)
        parcel.writeParcelable(status, flags)
        parcel.writeString(errorMessage)
    }

    class Creator : Parcelable.Creator<NfcCommandResponse> {
        override fun createFromParcel(parcel: Parcel): NfcCommandResponse {
            // Fields are read in the order writeToParcel wrote them, so reordering either side
            // misaligns all three.
            return NfcCommandResponse(
                parcel.createByteArray(),
                parcel.readParcelable(NfcCommandResponse::class.java.classLoader)!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NfcCommandResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcCommandResponse> = Creator()
    }
}
