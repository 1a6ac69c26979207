package app.zendenex.adapter

import databinding.GameFinishedBinding
import android.view.View
import app.dispatch.TicketClickHandler
import zendenex.TicketNumbers

class InvisibleCellHolder internal constructor(
    private val adapter: TicketGridAdapter,
    board: GameFinishedBinding
) : BaseTicketHolder(board.root), View.OnClickListener {

    init {
        board.root.setOnClickListener(this)
        // INVISIBLE, not GONE, keeps the cell's space so neighbouring cells stay in place.
        board.cell.visibility = View.INVISIBLE
    }

    override fun onClick(view: View) {
        val clickHandler: TicketClickHandler? = adapter.clickHandler
        // Without a handler, taps are ignored.
        if (clickHandler != null) {
            val board = adapter.tickets[bindingAdapterPosition] as TicketNumbers
            clickHandler.onTicketClick(view, board)
        }
    }
}
