package viewmodel

/** The view model provider under the name the board screen uses. */
typealias ViewModelLookup = androidx.lifecycle.ViewModelProvider
