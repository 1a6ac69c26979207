/*
 * Parcelable record whose c property is left out by Firebase Database mapping but still parceled.
 */
package com.pelrotro.zendenex.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.firebase.database.Exclude
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class GameCode(
  var d: String? = null,
  var id: String? = null,
  var v: Long = 1,
  @get:Exclude
  var c: String? = null,
) : Parcelable
