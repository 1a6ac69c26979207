package app.zendenex.ui

import com.pelrotro.zendenex.R

/**
 * The attribute sets of the custom views, as obtainStyledAttributes takes them.
 */
object ViewStyleables {
    @JvmField val ClaimItemView: IntArray = R.styleable.ClaimItemView
    @JvmField val CoinsView: IntArray = R.styleable.CoinsView
    @JvmField val TicketCounterView: IntArray = R.styleable.TicketCounterView
    @JvmField val WoodButtonView: IntArray = R.styleable.WoodButtonView
}
