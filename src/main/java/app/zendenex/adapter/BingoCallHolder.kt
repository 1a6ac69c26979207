/*
 * Holder for BoardAdapter mode 3 rows, inflated from last_winner_item; onBindViewHolder() writes a
 * PlayTamBoardNumbers number into numberView.
 */
package app.zendenex.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelrotro.zendenex.R

internal class BingoCallHolder(private val adapter: BoardAdapter, view: View) :
    RecyclerView.ViewHolder(view), View.OnClickListener {

    val numberView: TextView = view.findViewById(R.id.done_text)

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(view: View) {
    }
}
