package app.zendenex.adapter

import B0.h0_2
import android.view.View
import android.widget.TextView
import com.pelrotro.zendenex.R

/**
 * Used by BoardAdapter for unlisted modes; binds BoardNumbers into last_winner_item.
 */
internal class FallbackNumberHolder(adapter: BoardAdapter, view: View) :
    h0_2(view), View.OnClickListener {

    val numberView: TextView = view.findViewById(R.id.done_text)

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(view: View) {
    }
}
