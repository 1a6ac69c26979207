package app.zendenex.adapter

import B0.h0_2
import android.view.View
import android.widget.TextView

/**
 * BoardAdapter mode 4 sets these lateinit fields in f() before binding.
 */
internal class PlayerCompactHolder(view: View) : h0_2(view), View.OnClickListener {
    lateinit var nameText: TextView
    lateinit var scoreText: TextView
    lateinit var readyIndicator: TextView

    override fun onClick(view: View) {
    }
}
