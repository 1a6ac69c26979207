package com.pelrotro.zendenex.ui

import android.widget.CompoundButton

/**
 * The board-only screen's calling toggle: checked starts calling numbers on the timer, unchecked
 * stops it.
 */
class ToggleListener(private val activity: BoardOnlyActivity, private val mode: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            activity.startNumberCalling()
        } else if (activity.numberTask?.cancel() == true) {
            // stopNumberCalling unchecks the toggle again; the task is cancelled by then, so that
            // second call does nothing.
            activity.stopNumberCalling()
        }
    }
}
