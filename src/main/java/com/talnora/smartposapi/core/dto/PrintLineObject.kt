/*
 * Holds one print line, its text and optional properties, as a PrintObject subtype that can travel
 * in a Parcel. writeToParcel puts a type-name tag before the fields. createFromParcelDynamically
 * then reads the fields and either consumes that tag itself or skips it when the caller has
 * already read it to choose a subtype.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class PrintLineObject(val data: String?=null,val printLineProperties: PrintLineProperties?=null): PrintObject() {
   /**
    * Reads the text and then the properties with no tag, so the parcel must already be positioned
    * past the type tag.
    */
   constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readParcelable(PrintLineProperties::class.java.classLoader)
   )

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      // Type tag first, so readers can pick the right subtype
      parcel.writeString("PrintLineObject");
      parcel.writeString(data);
      parcel.writeParcelable(printLineProperties,flags);
   }

   override fun describeContents(): Int {
      return 0;
   }

   companion object CREATOR : Parcelable.Creator<PrintLineObject> {
      override fun createFromParcel(parcel: Parcel): PrintLineObject {
         return createFromParcelDynamically(parcel,false);
      }

      fun createFromParcelDynamically(parcel: Parcel,skipObjectType:Boolean): PrintLineObject {
         if(!skipObjectType) {
            // Consume the leading type tag
            parcel.readString()
         }
         val data = parcel.readString();
         val printLineProperties = parcel.readParcelable<PrintLineProperties>(PrintLineProperties::class.java.classLoader);
         return PrintLineObject(data,printLineProperties)
      }

      override fun newArray(size: Int): Array<PrintLineObject?> {
         return arrayOfNulls(size)
      }
   }
}
