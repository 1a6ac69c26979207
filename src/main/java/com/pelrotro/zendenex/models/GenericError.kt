/*
 * Parcelable error flag paired with an ErrorType, defaulting to no error.
 */
package com.pelrotro.zendenex.models

import android.os.Parcelable
import androidx.annotation.Keep
import app.game.ErrorType
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class GenericError(
  var error: Boolean = false,
  var type: ErrorType = ErrorType.NoError,
) : Parcelable
