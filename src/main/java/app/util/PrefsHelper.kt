package app.util

/** The app's preference helper under the name the draw manager uses. */
typealias PrefsHelper = prefs.PrefsHelper
