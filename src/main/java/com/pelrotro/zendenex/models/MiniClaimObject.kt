package com.pelrotro.zendenex.models

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.session.b_2

import androidx.annotation.Keep

import app.zendenex.ui.ClaimType

@Keep
data class MiniClaimObject(
    var id: ClaimType? = null,
    var amt: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = b_2(19) as Parcelable.Creator<MiniClaimObject>
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable field is written as a 0/1 presence flag, then its value. CREATOR must read
        // flags and values in this same order.
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Stored by enum name, so renaming a ClaimType constant breaks unparceling.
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
