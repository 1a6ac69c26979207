package app.zendenex.adapter

import B0.h0_2
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Fields are lateinit; BoardAdapter assigns them in f() before any bind.
 */
internal class PlayerHolder(view: View) : h0_2(view), View.OnClickListener {
    lateinit var nameText: TextView
    lateinit var coinsText: TextView
    lateinit var statusImage: ImageView
    lateinit var readyIndicator: TextView

    override fun onClick(view: View) {
    }
}
