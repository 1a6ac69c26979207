package app.zendenex.ui

import java.util.Date

/**
 * Conversions between the Room columns and their Kotlin types: dates are stored as epoch
 * milliseconds, enums by ordinal.
 */
object DateConverter {
    @JvmStatic
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @JvmStatic
    fun gameTypeToString(gameType: GameType): String = gameType.ordinal.toString()
}
