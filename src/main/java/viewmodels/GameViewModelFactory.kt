package viewmodels

/** The play screen's view model factory under the name the screens use. */
typealias GameViewModelFactory = app.game2.PlayViewModelFactory
