package counter

import android.view.View
import com.pelrotro.zendenex.ui.custom.TicketCounterView

/**
 * Click listener of TicketCounterView's buttons: mode 0 takes one from the counter (not below 0),
 * mode 1 adds one. The clicked button plays the counter animation and the listener is told the new
 * count.
 */
class CounterClickListener(private val counterView: TicketCounterView, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        var count = counterView.counter
        val operation: String
        if (mode == 0) {
            if (count > 0) count--
            operation = "decrement"
        } else {
            count++
            operation = "increment"
        }
        counterView.counter = count
        v.startAnimation(counterView.counterAnimation)
        counterView.counterListener?.updateScore(count, operation)
    }
}
