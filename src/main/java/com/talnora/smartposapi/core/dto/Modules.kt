/*
 * Lists module kinds and makes each constant Parcelable by writing only its name. Creator turns
 * that string back into the constant with valueOf, so renaming a constant breaks parcels written
 * under the old name.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

enum class Modules : Parcelable {
    MAGSTRIPE_READER,
    ICC_READER,
    PICC_READER,
    PED,
    KEYBOARD,
    PRINTER,
    BT,
    CASH_BOX,
    CUSTOMER_DISPLAY,
    ETHERNET,
    FINGERPRINT_READER,
    G_SENSOR,
    HDMI,
    ID_CARD_READER,
    SM,
    MODEM,
    SCANNER;


    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Modules> = Creator();
    }

    class Creator : Parcelable.Creator<Modules> {
        override fun createFromParcel(parcel: Parcel): Modules {

            val name =  parcel.readString()
            // A null string throws NullPointerException here, and an unknown name makes valueOf
            // throw IllegalArgumentException.
            return valueOf(name!!);
        }

        override fun newArray(size: Int): Array<Modules?> {
            return arrayOfNulls(size);
        }
    }
}
