package app.zendenex.ui

/** The app's preference helper under the name the game view models use. */
typealias PrefsHelper = prefs.PrefsHelper
