package app.zendenex.adapter

import databinding.GameFinishedBinding
import android.view.View
import android.widget.TextView
import zendenex.TicketNumbers

class BoardNumberHolder internal constructor(
    private val adapter: TicketGridAdapter,
    viewBinding: GameFinishedBinding
) : BaseTicketHolder(viewBinding.root), View.OnClickListener {

    val numberView: TextView = viewBinding.numberItem

    init {
        viewBinding.root.setOnClickListener(this)
    }

    /**
     * Taps are ignored while clickHandler is null; tickets[bindingAdapterPosition] must be TicketNumbers, or the cast
     * throws.
     */
    override fun onClick(view: View) {
        adapter.clickHandler
            ?.onTicketClick(view, (adapter.tickets[bindingAdapterPosition] as TicketNumbers))
    }
}
