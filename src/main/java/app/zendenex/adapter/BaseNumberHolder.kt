package app.zendenex.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the BoardAdapter mode 0 holders (board numbers).
 */
internal abstract class BaseNumberHolder(view: View) : RecyclerView.ViewHolder(view)
