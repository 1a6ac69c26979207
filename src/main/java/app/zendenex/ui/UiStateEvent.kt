// A UI state change; ObserverDispatcher (branch 0) clears its StatusTextTarget when the status is 2.
package app.zendenex.ui

class UiStateEvent(val status: Int)
