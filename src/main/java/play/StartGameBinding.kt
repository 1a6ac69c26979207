/*
 * Inflates or wraps the start_game layout into a binding of its ConstraintLayout root and six
 * child views; both inflate overloads end in bind, which looks each child up by id.
 */
package play

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.custom.CoinsView

/**
 * View binding of the home screen, layout start_game. rewardButton opens the earn dialog, button1
 * is login, button2 settings, button3 share and playButton play.
 */
class StartGameBinding(
    val rootLayout: ConstraintLayout,
    val coins: CoinsView,
    val rewardButton: Button,
    val button1: Button,
    val button2: Button,
    val button3: Button,
    val playButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): StartGameBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StartGameBinding {
            // The view is always inflated unattached so the parent only supplies layout params;
            // attaching is a separate addView, skipped when parent is null.
            val view = inflater.inflate(R.layout.start_game, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): StartGameBinding {
            // Throws NullPointerException naming the missing view's resource when an id is not
            // found.
            fun <T : View> req(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a ConstraintLayout, else the cast throws ClassCastException.
            return StartGameBinding(
                view as ConstraintLayout, req(R.id.coins), req(R.id.rewardButton), req(R.id.button1),
                req(R.id.button2), req(R.id.button3), req(R.id.playButton)
            )
        }
    }
}
