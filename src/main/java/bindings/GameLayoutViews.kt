package bindings

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Views of the game area (id 2131362214) of the multiplayer play screen: the reaction banner, the
 * four reaction buttons, the ticket list and the confetti view. PlayZendenexActivity.onCreate
 * fills it.
 */
class GameLayoutViews {
    lateinit var emojiImage: ImageView
    lateinit var nameText: TextView
    lateinit var emojiText: TextView
    lateinit var emojiLayout: LinearLayout
    lateinit var femaleYawnButton: Button
    lateinit var hahaButton: Button
    lateinit var laughButton: Button
    lateinit var maleYawnButton: Button
    lateinit var ticketList: RecyclerView
    lateinit var viewKonfetti: KonfettiView
}
