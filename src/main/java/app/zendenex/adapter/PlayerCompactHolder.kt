package app.zendenex.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

/**
 * BoardAdapter mode 4 sets these lateinit fields in onCreateViewHolder() before binding.
 */
internal class PlayerCompactHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    lateinit var nameText: TextView
    lateinit var scoreText: TextView
    lateinit var readyIndicator: TextView

    override fun onClick(view: View) {
    }
}
