// The view whose text ObserverDispatcher (branch 0) clears when a UiStateEvent with status 2 arrives.
package app.zendenex.ui

import android.widget.TextView

class StatusTextTarget(val textView: TextView)
