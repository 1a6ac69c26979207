package app.zendenex.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the TicketGridAdapter cell holders.
 */
abstract class BaseTicketHolder(view: View) : RecyclerView.ViewHolder(view)
