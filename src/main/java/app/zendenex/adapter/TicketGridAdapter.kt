/*
 * Shows one ticket's numbers as cells of a grid and picks a holder class from the ordinal of each
 * entry's type. The owning TicketListAdapter binds a row by replacing tickets and calling
 * notifyDataSetChanged. The cells then hold number text, or nothing for the invisible kind.
 * clickHandler is assigned by TicketRowHolder after construction.
 */
package app.zendenex.adapter

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.dispatch.TicketClickHandler
import zendenex.TicketNumbers
import databinding.TicketNumberItemBinding

class TicketGridAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    var clickHandler: TicketClickHandler? = null
    var tickets: List<TicketNumbers> = emptyList()

    override fun getItemCount(): Int = tickets.size
    /**
     * For example, an entry whose type has ordinal 3 is created by MarkedNumberHolder below.
     */
    override fun getItemViewType(pos: Int): Int = tickets[pos].type.ordinal

    // view types are the ordinals of the number's type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Ordinal 0 gets a holder that onBindViewHolder never fills. Any ordinal above 3 falls
            // back to the plain number holder.
            0 -> InvisibleCellHolder(this, TicketNumberItemBinding.inflate(inflater, parent))
            1 -> TicketNumberHolder(this, TicketNumberItemBinding.inflate(inflater, parent))
            2 -> TicketNumberAltHolder(this, TicketNumberItemBinding.inflate(inflater, parent))
            3 -> MarkedNumberHolder(this, TicketNumberItemBinding.inflate(inflater, parent))
            else -> TicketNumberHolder(this, TicketNumberItemBinding.inflate(inflater, parent))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The cast throws ClassCastException if a holder is not a BaseTicketHolder. Each number is
        // shown as its decimal text.
        val h = holder as BaseTicketHolder
        when (h) {
            is InvisibleCellHolder -> {}
            is TicketNumberHolder -> h.numberView.text = tickets[pos].number.toString()
            is TicketNumberAltHolder -> h.numberView.text = tickets[pos].number.toString()
            is MarkedNumberHolder -> h.numberView.text = tickets[pos].number.toString()
        }
    }
}
