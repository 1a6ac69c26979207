/*
 * Plain-row holder for BoardAdapter mode 2, built from done_list_item for undrawn
 * PlayTamBoardNumbers; onBindViewHolder() sets numberView to the number.
 */
package app.zendenex.adapter

import android.view.View
import android.widget.TextView
import com.pelrotro.zendenex.R

internal class BingoNumberHolder(private val adapter: BoardAdapter, view: View) :
    BaseBingoNumberHolder(view), View.OnClickListener {

    val numberView: TextView = view.findViewById(R.id.done_text)

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(view: View) {
    }
}
