/*
 * Wraps one row of the game-over results, and bind looks up the row's name, coins and ready views
 * by id.
 */
package com.pelrotro.zendenex.databinding

import android.view.View
import android.widget.TextView
import com.pelrotro.zendenex.R

/**
 * View binding of R.layout.player_item_last_one (a player in the game-over results).
 */
class PlayerItemLastOneBinding(
    val root: View,
    val playerName: TextView,
    val coinsText: TextView,
    val readyIndicator: TextView
) {
    companion object {
        /**
         * Unlike the game room row there is no status image here, and a missing id fails
         * construction with a NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): PlayerItemLastOneBinding = PlayerItemLastOneBinding(
            view,
            view.findViewById(R.id.player_name),
            view.findViewById(R.id.coins_text),
            view.findViewById(R.id.ready_indicator)
        )
    }
}
