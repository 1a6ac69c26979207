package app.zendenex.adapter

import databinding.GameFinishedBinding
import android.view.View
import android.widget.TextView
import zendenex.TicketNumbers

class BoardNumberHolder internal constructor(
    private val adapter: TicketGridAdapter,
    viewBinding: GameFinishedBinding
) : BaseTicketHolder(viewBinding.getRoot()), View.OnClickListener {

    val numberView: TextView = viewBinding.numberItem

    init {
        viewBinding.getRoot().setOnClickListener(this)
    }

    /**
     * Taps are ignored while clickHandler is null; tickets[b()] must be TicketNumbers, or the cast
     * throws.
     */
    override fun onClick(view: View) {
        adapter.clickHandler
            ?.onTicketClick(view, (adapter.tickets[b()] as TicketNumbers))
    }
}
