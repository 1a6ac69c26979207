/*
 * Shows one number in a ticket-grid cell. A tap anywhere in the cell goes to the adapter's click
 * handler together with the ticket at this holder's position.
 */
package app.zendenex.adapter

import databinding.TicketNumberItemBinding
import android.view.View
import android.widget.TextView

class TicketNumberAltHolder internal constructor(
    private val adapter: TicketGridAdapter,
    viewBinding: TicketNumberItemBinding
) : BaseTicketHolder(viewBinding.root), View.OnClickListener {

    val numberView: TextView = viewBinding.numberItem

    init {
        viewBinding.root.setOnClickListener(this)
    }

    /**
     * Taps are ignored while clickHandler is null.
     */
    override fun onClick(view: View) {
        // The position is read when the tap happens, so the ticket looked up in adapter.tickets is
        // the one this holder shows now, even after it has been rebound.
        adapter.clickHandler
            ?.onTicketClick(view, adapter.tickets[bindingAdapterPosition])
    }
}
