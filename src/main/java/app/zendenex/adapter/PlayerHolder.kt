package app.zendenex.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Fields are lateinit; BoardAdapter assigns them in onCreateViewHolder() before any bind.
 */
internal class PlayerHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    lateinit var nameText: TextView
    lateinit var coinsText: TextView
    lateinit var statusImage: ImageView
    lateinit var readyIndicator: TextView

    override fun onClick(view: View) {
    }
}
