/*
 * Holder for undrawn BoardNumbers rows in BoardAdapter mode 0, inflated from done_list_item;
 * onBindViewHolder() writes the number into numberView.
 */
package app.zendenex.adapter

import android.view.View
import android.widget.TextView
import com.pelrotro.zendenex.R

internal class NumberHolder(private val adapter: BoardAdapter, view: View) :
    BaseNumberHolder(view), View.OnClickListener {

    val numberView: TextView = view.findViewById(R.id.done_text)

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(view: View) {
    }
}
