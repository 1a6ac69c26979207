package bindings

import androidx.coordinatorlayout.widget.CoordinatorLayout
import layouts.PlayTambolaBinding

/**
 * View binding of the multiplayer play screen (layout 2131558431): the play container and the game
 * area. PlayZendenexActivity.onCreate looks the views up and builds it.
 */
class DialogBinding(
    val root: CoordinatorLayout,
    val playLayout: PlayTambolaBinding,
    val gameLayout: GameLayoutViews,
    val parentLayout: CoordinatorLayout,
    val flags: Int
) {
    /** The play container and the game area under the other names the play screen's helpers use. */
    val board: PlayTambolaBinding get() = playLayout
    val content: PlayTambolaBinding get() = playLayout
    val playContent: PlayTambolaBinding get() = playLayout
    val views: GameLayoutViews get() = gameLayout
}
