package bindings

import androidx.coordinatorlayout.widget.CoordinatorLayout
import layouts.PlayTambolaBinding

/**
 * View binding of the multiplayer play screen (layout 2131558431): the play container and the game
 * area. PlayZendenexActivity.onCreate looks the views up and builds it.
 */
class PlayZendenexBinding(
    val root: CoordinatorLayout,
    val playLayout: PlayTambolaBinding,
    val gameLayout: GameLayoutViews,
    val parentLayout: CoordinatorLayout,
    val flags: Int
)
