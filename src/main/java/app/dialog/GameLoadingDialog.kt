package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

/**
 * Loading spinner shown under the tag "gameLoadingDialog" while a game is prepared. Its hosts make
 * it non-cancelable and dismiss it themselves.
 */
class GameLoadingDialog : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ProgressBar(inflater.context)
    }
}
