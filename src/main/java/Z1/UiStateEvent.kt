// Minimal shape of the UI state event that ObserverDispatcher branch 0 reads; its origin is not in this repo.
package Z1

class UiStateEvent(val status: Int)
