/*
 * Parcelable claim record with every field defaulted, so it can be built without arguments.
 */
package com.pelrotro.zendenex.models

import android.os.Parcelable
import androidx.annotation.Keep
import app.zendenex.ui.ClaimType
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ClaimObject(
  var id: ClaimType? = null,
  var m: Int = 0,
  var clmd: Int = 0,
  var amt: Int? = null,
) : Parcelable
