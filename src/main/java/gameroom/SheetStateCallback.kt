package gameroom

import android.util.Log
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelrotro.zendenex.ui.PlayZendenexActivity

/**
 * The play screen's bottom sheet callback: it logs the sheet's state changes.
 */
class SheetStateCallback(private val activity: PlayZendenexActivity) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        Log.i(activity.javaClass.simpleName, "bottom sheet state: $newState")
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
