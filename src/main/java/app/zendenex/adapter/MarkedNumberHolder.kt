/*
 * Ticket-grid holder that makes the marker view visible once at creation and exposes numberItem as
 * numberView for binding. A tap passes the view and the ticket at bindingAdapterPosition to
 * adapter.clickHandler, and nothing happens when clickHandler is null.
 */
package app.zendenex.adapter

import databinding.TicketNumberItemBinding
import android.view.View
import android.widget.TextView

class MarkedNumberHolder internal constructor(
    private val adapter: TicketGridAdapter,
    viewBinding: TicketNumberItemBinding
) : BaseTicketHolder(viewBinding.root), View.OnClickListener {

    val numberView: TextView = viewBinding.numberItem

    init {
        viewBinding.root.setOnClickListener(this)
        viewBinding.marker.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        val clickHandler = adapter.clickHandler
        if (clickHandler != null) {
            clickHandler.onTicketClick(view, adapter.tickets[bindingAdapterPosition])
        }
    }
}
