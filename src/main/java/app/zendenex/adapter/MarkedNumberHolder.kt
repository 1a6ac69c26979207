package app.zendenex.adapter

import databinding.GameFinishedBinding
import android.view.View
import android.widget.TextView
import app.dispatch.TicketClickHandler
import zendenex.TicketNumbers

class MarkedNumberHolder internal constructor(
    private val adapter: TicketGridAdapter,
    viewBinding: GameFinishedBinding
) : BaseTicketHolder(viewBinding.root), View.OnClickListener {

    val numberView: TextView = viewBinding.numberItem

    init {
        viewBinding.root.setOnClickListener(this)
        // The marker is made visible once at creation; this class never hides it, so it stays on
        // after any rebind.
        viewBinding.marker.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        val clickHandler: TicketClickHandler? = adapter.clickHandler
        // Ignored without a handler.
        if (clickHandler != null) {
            val board = adapter.tickets[bindingAdapterPosition] as TicketNumbers
            clickHandler.onTicketClick(view, board)
        }
    }
}
