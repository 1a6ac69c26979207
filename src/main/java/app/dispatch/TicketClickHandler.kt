package app.dispatch

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.viewmodel.StampDatesCoroutine
import app.zendenex.adapter.TicketListAdapter
import app.zendenex.adapter.TicketRowHolder
import app.zendenex.ui.TicketType
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zendenex.TicketNumbers
import java.util.Date

/**
 * Taps on the number cells of a ticket. kind 8 (the only one used): a tap on a number strikes it
 * (TicketType.STRIKED), shows it struck at once and saves it, so claims can count it. Blank cells
 * carry no number and are ignored.
 */
class TicketClickHandler(
    private val kind: Int,
    private val adapter: TicketListAdapter,
    private val holder: TicketRowHolder
) {
    fun onTicketClick(view: View, ticketNumber: TicketNumbers) {
        when (kind) {
            8 -> {
                if (ticketNumber.number == null || ticketNumber.type == TicketType.BLANK) return
                ticketNumber.type = TicketType.STRIKED
                // The time of striking orders the struck numbers (early five takes the last five).
                ticketNumber.updated_at = Date()
                holder.numberGrid.notifyDataSetChanged()
                val activity = adapter.context as PlayZendenexActivity
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    StampDatesCoroutine(activity.playZendenexViewModel, arrayOf(ticketNumber)).run()
                }
            }
        }
    }
}
