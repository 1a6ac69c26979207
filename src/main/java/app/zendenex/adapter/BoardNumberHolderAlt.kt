package app.zendenex.adapter

import databinding.GameFinishedBinding
import android.view.View
import android.widget.TextView
import zendenex.TicketNumbers

class BoardNumberHolderAlt internal constructor(
    private val adapter: TicketGridAdapter,
    viewBinding: GameFinishedBinding
) : BaseTicketHolder(viewBinding.root), View.OnClickListener {

    val numberView: TextView = viewBinding.numberItem

    init {
        viewBinding.root.setOnClickListener(this)

    }

    /**
     * Without a clickHandler nothing happens; otherwise tickets[bindingAdapterPosition] is cast to TicketNumbers,
     * which throws for any other type.
     */
    override fun onClick(view: View) {
        adapter.clickHandler
            ?.onTicketClick(view, (adapter.tickets[bindingAdapterPosition] as TicketNumbers))
    }
}
