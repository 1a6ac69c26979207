/*
 * Wraps one player row of the game room, and bind looks up its name, coins, status image and ready
 * views by id from the inflated row.
 */
package com.pelrotro.zendenex.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelrotro.zendenex.R

/**
 * View binding of R.layout.player_item (a player of the game room).
 */
class PlayerItemBinding(
    val root: View,
    val playerName: TextView,
    val coinsText: TextView,
    val statusImage: ImageView,
    val readyIndicator: TextView
) {
    companion object {
        /**
         * An absent id passes null into a non-null parameter, which fails with a
         * NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): PlayerItemBinding = PlayerItemBinding(
            view,
            view.findViewById(R.id.player_name),
            view.findViewById(R.id.coins_text),
            view.findViewById(R.id.status_image),
            view.findViewById(R.id.ready_indicator)
        )
    }
}
