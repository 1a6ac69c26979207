/*
 * Carries an optional claim type and an optional amount between Android components as a
 * Parcelable. writeToParcel writes, for each field in turn, an int flag (0 for null, 1 for
 * present) followed by the value. CREATOR reads that same sequence back, so both sides must keep
 * the same field order.
 */
package com.pelrotro.zendenex.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.zendenex.ui.ClaimType

@Keep
data class MiniClaimObject(
    var id: ClaimType? = null,
    var amt: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MiniClaimObject> {
            // Reads the presence flags and values in the order writeToParcel writes them.
            override fun createFromParcel(source: Parcel): MiniClaimObject {
                // The enum travels by its name, and valueOf throws if the name matches no
                // ClaimType constant.
                val id = if (source.readInt() == 0) null else ClaimType.valueOf(source.readString()!!)
                val amt = if (source.readInt() == 0) null else source.readInt()
                return MiniClaimObject(id, amt)
            }

            override fun newArray(size: Int): Array<MiniClaimObject?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(id!!.name)
        }
        if (amt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(amt!!)
        }
    }
}
