package app.zendenex.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the BoardAdapter mode 2 holders (multiplayer board numbers).
 */
internal abstract class BaseBingoNumberHolder(view: View) : RecyclerView.ViewHolder(view)
