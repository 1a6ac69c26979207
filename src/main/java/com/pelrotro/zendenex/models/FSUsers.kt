/*
 * Parcelable user profile that starts as an anonymous account with one coin and no identity
 * details.
 */
package com.pelrotro.zendenex.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FSUsers(
  var coins: Int? = 1,
  var type: String = "Anonymous",
  var email: String? = null,
  var name: String? = null,
  var photoUrl: String? = null,
  var id: String? = null,
) : Parcelable
