/*
 * Inflates one ticket cell and keeps its number text, cell and marker views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelrotro.zendenex.R

/**
 * View binding of R.layout.ticket_number_item (one cell of a ticket).
 */
class TicketNumberItemBinding(
    val root: View,
    val numberItem: TextView,
    val cell: View,
    val marker: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TicketNumberItemBinding {
            // The parent only supplies layout params. The cell is never attached here, which
            // leaves attaching it to whoever holds the binding.
            val view = inflater.inflate(R.layout.ticket_number_item, parent, false)
            return TicketNumberItemBinding(
                view,
                view.findViewById(R.id.number_item),
                view.findViewById(R.id.cell),
                view.findViewById(R.id.marker)
            )
        }
    }
}
