/*
 * Holds one board number at an index with a drawn flag and update time. Exclude getters keep
 * drawn, updated_at and formated_ua out of Firebase writes.
 */
package com.pelrotro.zendenex.room.entity

import androidx.annotation.Keep

import com.google.firebase.database.Exclude

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class PlayTamBoardNumbers(var index:Int,
                               var number:Int,
                               @get:Exclude var drawn:Boolean = false,
                               @get:Exclude var updated_at: Date = Date()) {
    @get:Exclude
    var formated_ua: String = SimpleDateFormat("dd/M/yyyy hh:mm:ss", Locale.getDefault()).format(updated_at)

    constructor() : this(0, 0, false)
}
