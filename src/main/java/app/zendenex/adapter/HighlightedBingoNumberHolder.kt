/*
 * Holder for drawn PlayTamBoardNumbers rows in BoardAdapter mode 2, built from marked_list_item;
 * it shares BaseBingoNumberHolder with BingoNumberHolder.
 */
package app.zendenex.adapter

import android.view.View
import android.widget.TextView
import com.pelrotro.zendenex.R

internal class HighlightedBingoNumberHolder(
    private val adapter: BoardAdapter,
    view: View
) : BaseBingoNumberHolder(view), View.OnClickListener {

    val numberView: TextView = view.findViewById(R.id.done_text)

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(view: View) {
    }

}
