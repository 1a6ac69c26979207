/*
 * Ticket-grid holder whose cell view is made INVISIBLE at creation, so the slot keeps its space
 * but shows nothing. A tap still reports the ticket at this position to clickHandler, when one is
 * set.
 */
package app.zendenex.adapter

import databinding.TicketNumberItemBinding
import android.view.View

class InvisibleCellHolder internal constructor(
    private val adapter: TicketGridAdapter,
    viewBinding: TicketNumberItemBinding
) : BaseTicketHolder(viewBinding.root), View.OnClickListener {

    init {
        viewBinding.root.setOnClickListener(this)
        viewBinding.cell.visibility = View.INVISIBLE
    }

    override fun onClick(view: View) {
        val clickHandler = adapter.clickHandler
        if (clickHandler != null) {
            clickHandler.onTicketClick(view, adapter.tickets[bindingAdapterPosition])
        }
    }
}
