/*
 * Pairs a hardware module value with a support flag and writes both into a Parcel, which Creator
 * reads back field by field in the same order.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class Module(val module: Modules, val isSupported: Boolean): Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        module.writeToParcel(out, flags);
        out.writeInt(if (isSupported) 1 else 0);
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Module> = Creator()
    }

    class Creator : Parcelable.Creator<Module> {
        override fun createFromParcel(parcel: Parcel): Module {
            // Reads the module name before the flag, matching writeToParcel; any nonzero int
            // counts as supported.
            return Module(Modules.CREATOR.createFromParcel(parcel), parcel.readInt() != 0);
        }

        override fun newArray(size: Int): Array<Module?> {
            return arrayOfNulls(size);
        }
    }
}
